/*
 * Performs blocking HTTP GET requests with HttpURLConnection and packs the status code and body
 * text into a str_http_response. get appends an optional query built by buildQuery and reads the
 * whole body only on a 200 answer. It never throws: failures come back as code 0, or as a non-200
 * code with an empty body.
 */
package com.elvitec.hisnalmuslim.util;

import android.util.Log;

import com.elvitec.hisnalmuslim.struct.str_http_response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpClient {

    public str_http_response get(String path, HashMap<String, String> data) {

        // Stays 0 if anything throws before the server answers, e.g. a malformed URL or a connect
        // timeout; callers treat 0 as failure.
        int code             = 0;
        String data_to_return = "";

        HttpURLConnection conn  = null;
        InputStream is          = null;

        try {

            URL url;

            if(data != null) {
                Log.i("HTTP", path + "?" + buildQuery(data));
                url = new URL(path + "?" + buildQuery(data));
            }
            else {
                Log.i("HTTP", path);
                url = new URL(path);
            }

            conn    = (HttpURLConnection) url.openConnection();
            // 15-second limits for connecting and for each read; a connect timeout lands in the
            // outer catch and a body read timeout in the inner one, and both leave code 0.
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // No request body: on Android's HttpURLConnection, enabling output turns the GET into a POST.
            conn.setDoOutput(false);

            code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {

                is                  = conn.getInputStream();
                byte[] buffer       = new byte[8192];
                ByteArrayOutputStream baos   = new ByteArrayOutputStream();

                try {

                    // Read the response body.
                    while ( true ) {

                        // Reads until end of stream; a read error fails the request (code 0, empty body).
                        int bytesRead = is.read( buffer, 0, buffer.length );
                        if ( bytesRead == -1 )
                            break;

                        baos.write( buffer, 0, bytesRead );
                    }

                } catch ( Exception ex ) { ex.printStackTrace(); code = 0; baos.reset(); }

                // Decoded with the platform default charset, which is UTF-8 on Android.
                data_to_return = new String( baos.toByteArray() );

                baos.close();
                is.close();

            }else {
                // Non-200 codes, e.g. 404, are returned as they are, with an empty body.
                Log.i("responseCode", code + "");
            }

        }catch (Exception ex) {ex.printStackTrace();}

        Log.i("HTTP", data_to_return + " " );

        return new str_http_response( code, data_to_return );
    }

    public String buildQuery(HashMap<String, String> params) throws UnsupportedEncodingException {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator it = params.entrySet().iterator();
        // Joins pairs with & in HashMap iteration order, which is unspecified; keys and values are
        // form-encoded as UTF-8, e.g. {q: "a b"} gives q=a+b.
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();

            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode((String) pair.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode((String) pair.getValue(), "UTF-8"));

        }

        return result.toString();
    }

}
