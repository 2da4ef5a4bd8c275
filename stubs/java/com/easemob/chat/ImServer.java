/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): the SDK stand-in's link to the
 * IM paths of the stand-in backend (backend.ImHandler on im.example). Every call is a form POST
 * answered with JSON; "result":1 is success, otherwise "errorCode" and "errorMsg" say why.
 */
package com.easemob.chat;

import android.os.Looper;

import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class ImServer {

    static final String BASE = "http://im.example/im/";

    private ImServer() {
    }

    /** Posts the pairs (name, value, name, value, ...) to BASE + path. */
    static JSONObject post(String path, String... pairs) throws EaseMobException {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] answer = exchange(BASE + path, form.toString().getBytes(), "application/x-www-form-urlencoded");
        try {
            JSONObject json = new JSONObject(new String(answer, "UTF-8"));
            if (json.optInt("result") != 1) {
                throw new EaseMobException(json.optInt("errorCode", -1), json.optString("errorMsg"));
            }
            return json;
        } catch (JSONException | IOException e) {
            throw new EaseMobException(-1, "bad answer from the IM server: " + e);
        }
    }

    /** Uploads a file and returns the address it can be fetched from. */
    static String upload(String localPath) throws EaseMobException {
        try {
            byte[] bytes = readAll(new FileInputStream(localPath));
            String name = URLEncoder.encode(new File(localPath).getName(), "UTF-8");
            byte[] answer = exchange(BASE + "file/upload?name=" + name, bytes, "application/octet-stream");
            JSONObject json = new JSONObject(new String(answer, "UTF-8"));
            return json.getString("url");
        } catch (JSONException | IOException e) {
            throw new EaseMobException(-1, "upload failed: " + e);
        }
    }

    /** Fetches a file that upload() stored (the server answers its bytes in Base64) into the given file. */
    static void download(String url, File target) throws EaseMobException {
        byte[] text = exchange(url, null, null);
        byte[] bytes = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new EaseMobException(-1, "cannot save " + target + ": " + e);
        }
    }

    /**
     * Android forbids the network on the main thread; a call made there runs on a helper thread
     * that the caller waits for, as the real SDK's blocking calls do.
     */
    private static byte[] exchange(final String url, final byte[] body, final String type) throws EaseMobException {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            Exchange exchange = new Exchange(url, body, type);
            Thread thread = new Thread(exchange, "im-call");
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (exchange.error != null) {
                throw exchange.error;
            }
            return exchange.answer;
        }
        return send(url, body, type);
    }

    static byte[] send(String url, byte[] body, String type) throws EaseMobException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", type);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                conn.disconnect();
                throw new EaseMobException(-1, "IM server answered " + code + " for " + url);
            }
            byte[] answer = readAll(conn.getInputStream());
            conn.disconnect();
            return answer;
        } catch (IOException e) {
            throw new EMNetworkUnconnectedException("IM server unreachable: " + e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static final class Exchange implements Runnable {
        final String url;
        final byte[] body;
        final String type;
        byte[] answer;
        EaseMobException error;

        Exchange(String url, byte[] body, String type) {
            this.url = url;
            this.body = body;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                answer = send(url, body, type);
            } catch (EaseMobException e) {
                error = e;
            }
        }
    }
}
