package com.elvitec.hisnalmuslim.struct;

public class str_http_params {
    public static final int      TYPE_STRING            = 0;
    public static final int      TYPE_FILE              = 1;
    public static final String CONTENT_TYPE_IMAGE     = "image/jpeg";
    public static final String CONTENT_TYPE_STRING    = "";

    private int      type;
    private Object value;
    private String name, contentType;

    public str_http_params(String name, String value) {

        this.name   = name;
        // value holds either a String or a byte[] depending on the constructor, so readers must
        // cast by that class.
        this.value  = value;
        // contentType stays null with this constructor.
        this.type   = TYPE_STRING;
    }

    public str_http_params(String name, byte[] value, String contentType) {

        this.name           = name;
        this.value          = value;
        // The byte[] constructor also sets TYPE_STRING, so type alone does not tell the two forms
        // apart; check the value class instead.
        this.type           = TYPE_STRING;
        this.contentType    = contentType;
    }

    public int getType() {

        return type;
    }

    /**
     * Static accessor that returns the TYPE_FILE constant; it ignores any instance.
     */
    public static int getTypeFile() {

        return TYPE_FILE;
    }

    public Object getValue() {

        return value;
    }

    public String getName() {

        return name;
    }

    public String getContentType() {

        return contentType;
    }
}
