/*
 * Read-only record of an app's package name, version code, version name and link.
 */
package com.elvitec.hisnalmuslim.struct;

public class str_app {

    /**
     * Nothing in this class assigns these fields, so unless they are set reflectively they keep
     * Java defaults (0 and null).
     */
    private int version_code;
    private String package_name, version_name, link;

    public int getVersion_code() {

        return version_code;
    }

    public String getLink() {

        return link;
    }

    public String getPackage_name() {

        return package_name;
    }

    public String getVersion_name() {

        return version_name;
    }

}
