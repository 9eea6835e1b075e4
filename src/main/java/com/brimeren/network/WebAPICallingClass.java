/*
 * Builds a form body from the map, posts it to the address SoapServicePath gives for type, and
 * parses the whole reply as one JSON object. Every failure, whether in encoding, connecting, an
 * error status or a reply that is not JSON, is logged and turned into null, so callers must check
 * for null.
 */
package com.brimeren.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a service call to the web service and reads its JSON reply.
 */
public class WebAPICallingClass {

    /**
     * Posts the parameters form-encoded to the service method named by type.
     *
     * @return the reply, or null when the call fails
     */
    public JSONObject performPostCallDirect(String requestURL, HashMap<String, String> postDataParams, String type) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                // Entries are joined with & in the map's iteration order, which HashMap does not
                // fix. Keys and values are URL-encoded, and a null value is sent as the text
                // "null" through String.valueOf.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(SoapServicePath.GetSoapServicePath(type)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading may each wait up to 15 seconds before the call fails and
            // returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) reply.write(buffer, 0, n);
            in.close();
            connection.disconnect();
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("WebAPICallingClass", "Call to " + type + " failed", e);
            return null;
        }
    }
}
