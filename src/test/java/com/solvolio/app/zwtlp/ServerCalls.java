/*
 * Posts a form to the test backend as the signed-in user and returns the reply parsed as a JSON
 * object. The form always starts with the uid and session id that the app stored in UserPrefs,
 * then appends the caller's extra pairs. A test can therefore query the server with exactly the
 * session the app is using, and compare the server's answer with what the screen shows.
 */
package com.solvolio.app.zwtlp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A test's own call of the backend replacement, with the session the app stored.
 */
public final class ServerCalls {
    private ServerCalls() {
    }

    public static JsonObject post(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder("uid=" + UserPrefs.getInstance().getUid()
                + "&sessionid=" + UserPrefs.getInstance().getSessionId());
        // keyValues alternates key and value, so an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value; only the values are URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // The base comes from the zwtlp.httpRoot system property; if it is unset the string starts
        // with "null" and the URL constructor throws MalformedURLException.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("zwtlp.httpRoot") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here for an error status, so only a successful
        // reply is parsed.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
