/*
 * Holds one named HTTP parameter, which is either a text value or a byte array with a content
 * type. The type field records which constructor was used, so callers know how to treat the value.
 */
package com.elvitec.hisnalmuslim.struct;

public class str_http_params {
    public static final int      TYPE_STRING            = 0;
    public static final int      TYPE_FILE              = 1;
    public static final String CONTENT_TYPE_IMAGE     = "image/jpeg";
    public static final String CONTENT_TYPE_STRING    = "";

    private int      type;
    private Object value;
    private String name, contentType;

    /**
     * Text parameter; contentType stays null here.
     */
    public str_http_params(String name, String value) {

        this.name   = name;
        // value holds either a String or a byte[] depending on the constructor; the type tells which.
        this.value  = value;
        this.type   = TYPE_STRING;
    }

    /**
     * File parameter; the bytes are stored by reference, not copied.
     */
    public str_http_params(String name, byte[] value, String contentType) {

        this.name           = name;
        this.value          = value;
        this.type           = TYPE_FILE;
        this.contentType    = contentType;
    }

    public int getType() {

        return type;
    }

    /**
     * Static accessor for the TYPE_FILE constant, for comparing against getType.
     */
    public static int getTypeFile() {

        return TYPE_FILE;
    }

    /**
     * Callers cast according to getType: a String for TYPE_STRING, a byte[] for TYPE_FILE.
     */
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
