package com.elvitec.hisnalmuslim.struct;

import java.io.Serializable;

/**
 * One promoted app as read by Gson from the promo list; Serializable so it can travel in a
 * fragment's arguments.
 */
public class str_app_promo implements Serializable {

    private int priority;
    private String package_name, title, description, icon, screen, link_android;

    public int getPriority() {

        return priority;
    }

    public String getPackage_name() {

        return package_name;
    }

    public String getTitle() {

        return title;
    }

    public String getDescription() {

        return description;
    }

    public String getIcon() {

        return icon;
    }

    public String getScreen() {

        return screen;
    }

    public String getLinkAndroid() {

        return link_android;
    }

}
