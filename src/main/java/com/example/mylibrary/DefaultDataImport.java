/*
 * Fetches a word's result over HTTP on a background thread and returns it through a callback.
 * requestData builds the URL, getTranslateMeanling starts one thread per call, and post sends a
 * GET with a bearer token and hands the body to JSONUtil. Any failure yields an empty string
 * rather than an error.
 */
package com.example.mylibrary;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDataImport extends DataImport {
    /**
     * Base URL that the encoded word is appended to; fixed at construction.
     */
    private String url;
    private String token;

    public DefaultDataImport(String url, String token) {
        this.token = token;
        this.url = url;
    }

    public void requestData(String word, IResultCallback callback) {
        // The word is appended to url percent-encoded, e.g. a url ending in "?q=" plus "apple pie"
        // gives "?q=apple%20pie".
        getTranslateMeanling(url+Uri.encode(word), token ,callback);
    }
    /**
     * Each call starts a new thread, and the callback runs on that thread, not the UI thread, so
     * callers must switch threads before touching views.
     */
    public void getTranslateMeanling(final String postUrl, final String token, final IResultCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = post(postUrl,token);
                Log.d("NetwortUtil",result);
                callback.onSuccess(result);
            }
        }).start();

    }
    /**
     * Returns the parsed result only for a 200 response; other codes, exceptions or unparseable
     * bodies give an empty string.
     */
    private String post(String requestUrl, String token){
        String result = "";
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // For token abc the header reads Bearer abc.
            connection.setRequestProperty("Authorization", String.format("Bearer %s", token));

            StringBuffer buffer = new StringBuffer();

            int code = connection.getResponseCode();
            Log.d("NetwortUtil",code+"");
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                // readLine strips line breaks, so a multi-line body is joined into one line before
                // parsing.
                while ((line=bufferedReader.readLine())!=null) {
                    buffer.append(line);
                }
                bufferedReader.close();
                Log.d("NetwortUtil",buffer.toString());
                result = JSONUtil.parseResult(buffer.toString());
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.d("NetwortUtil",e.getMessage());
        }
        return  result;
    }

}
