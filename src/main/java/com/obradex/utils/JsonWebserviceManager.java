/*
 * Posts the token as a form field and returns the whole answer body as one string; both public
 * calls go through post.
 */
package com.obradex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import timber.log.Timber;

/**
 * Blocking calls of the old client endpoints that take the sign-in token; they answer JSON text,
 * or null when the call fails. Keep them off the main thread.
 */
public class JsonWebserviceManager {

    public static String checkToken(String url, String token) {
        return post(url, "token=" + token);
    }

    public static String validateAccount(String url, String token) {
        return post(url, "token=" + token);
    }

    private static String post(String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // This must be set before getOutputStream so that a request body can be written.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            // The "\\A" delimiter makes the whole stream a single token; an empty body has no
            // token, so the result is an empty string.
            try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (IOException e) {
            Timber.e(e, "POST %s", url);
            return null;
        }
    }
}
