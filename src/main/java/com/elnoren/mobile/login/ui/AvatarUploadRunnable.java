package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.R;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Uploads a profile page's new avatar (multipart: uid and file) on a background thread, reporting
 * progress, then hands the answer's avatar URL back on the page's handler.
 */
class AvatarUploadRunnable implements Runnable {

    final BaseProfileFragment fragment;
    final String filePath;

    AvatarUploadRunnable(BaseProfileFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        String url = null;
        String message;
        try {
            JSONObject json = new JSONObject(upload());
            if (json.optInt("result") == 1) {
                url = json.optString("msg");
                message = fragment.getString(R.string.upload_photo_success);
            } else {
                message = json.optString("errorMsg", fragment.getString(R.string.upload_photo_faild_with_net_error));
            }
        } catch (Exception e) {
            message = fragment.getString(R.string.upload_photo_faild_with_net_error);
        }
        fragment.handler.post(new AvatarUploadedRunnable(fragment, url, message));
    }

    private String upload() throws Exception {
        File file = new File(filePath);
        String boundary = "----avatar" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(fragment.uploadUrl()).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n"
                + fragment.userInfo.getId() + "\r\n");
        out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        long sent = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            sent += n;
            fragment.onUploadProgress((int) (sent * 100 / Math.max(1, file.length())));
        }
        in.close();
        out.writeBytes("\r\n--" + boundary + "--\r\n");
        out.close();
        Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        String answer = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return answer;
    }
}
