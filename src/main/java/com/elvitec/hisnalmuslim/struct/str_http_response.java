package com.elvitec.hisnalmuslim.struct;

/**
 * Result of one HTTP request: the status code (0 when no answer came) and the body text.
 */
public class str_http_response {

    private int code;
    private String data;

    public str_http_response(int code, String data) {

        this.code = code;
        this.data = data;
    }

    public int getCode() {

        return code;
    }

    public String getData() {

        return data;
    }

}
