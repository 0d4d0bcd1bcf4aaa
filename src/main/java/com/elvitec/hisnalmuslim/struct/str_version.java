/*
 * Holds the elvitec array of str_app entries; the getter can return null.
 */
package com.elvitec.hisnalmuslim.struct;

public class str_version {

    private str_app[] elvitec;

    public str_app[] getElvitec(){

        return elvitec;
    }

}
