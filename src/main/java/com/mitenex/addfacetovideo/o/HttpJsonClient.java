/*
 * Blocking HTTP helper that sends form parameters and parses the reply as a JSON object. Because
 * it waits for the network, it must run off the main thread.
 */
package com.mitenex.addfacetovideo.o;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {

    // Sends the form parameters to url (in the query for GET, as a form body otherwise)
    // and returns the answer as a JSON object, or null when the request or the parsing fails.
    public JSONObject requestJson(String url, String method, List<BasicNameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (BasicNameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Names and values are form-encoded (a space becomes '+') and joined with '&'. A
                // null name or value throws out of the method, since only IOException and
                // JSONException are caught.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            boolean get = "GET".equalsIgnoreCase(method);
            // The '?' is added only for GET with at least one parameter, so an empty list leaves
            // url as given.
            connection = (HttpURLConnection) new URL(get && form.length() > 0 ? url + "?" + form : url).openConnection();
            // Any method other than GET, such as PUT, is sent as POST.
            if (!get) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            StringBuilder body = new StringBuilder();
            // For an error status such as 404, getInputStream throws IOException, so the method
            // returns null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            // A reply that is a JSON array, or not JSON at all, fails here and gives null.
            return new JSONObject(body.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
