/*
 * One background task serves two requests, and the upload flag set by setCallback chooses between
 * them. Both answers are parsed as JSON into a TMsg holding result, msg and errorMsg. Any
 * exception instead gives result 0 with the network-error string. The upload streams a multipart
 * POST and publishes progress as a percentage. Since upload is never cleared, a task that had
 * setCallback called always uploads.
 */
package com.elnoren.mobile.login;

import android.content.Context;

import com.elnoren.mobile.ApiConfig;
import com.elnoren.mobile.ApiUrls;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 账号资料的后台请求。setCallback 给了监听时，start(用户 id, 图片路径) 上传头像（进度 0-100，结果 TMsg 的
 * msg 为头像地址）；setListener 给监听时，execute(用户 id, 验证码) 核对修改手机用的验证码（结果 1 为正确）。
 */
public class AvatarUploadTask extends MyAsyncTask<String, Integer, TMsg<String>> {
    private final Context context;
    /**
     * False by default, which means code verification.
     */
    private boolean upload;

    public AvatarUploadTask(Context context) {
        this.context = context;
    }

    /** 上传头像的监听 */
    public void setCallback(TaskListener listener) {
        upload = true;
        setListener(listener);
    }

    @Override
    protected TMsg<String> doInBackground(String... params) {
        TMsg<String> result = new TMsg<String>();
        try {
            // params[0] is the user id and params[1] is the image path or the code; fewer than two
            // params throws and ends in result 0.
            JSONObject json = new JSONObject(upload ? uploadAvatar(params[0], params[1]) : verifyCode(params[0], params[1]));
            result.setResult(json.optInt("result"));
            result.setMsg(json.optString("msg"));
            // An absent errorMsg stays null rather than an empty string.
            result.setErrorMsg(json.optString("errorMsg", null));
        } catch (Exception e) {
            result.setResult(0);
            // Network errors, bad JSON and a missing file all give this same message.
            result.setErrorMsg(context.getString(com.elnoren.mobile.R.string.upload_photo_faild_with_net_error));
        }
        return result;
    }

    private String verifyCode(String uid, String code) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("checkCode", code));
        // Sends the three pairs through ApiUrls.updateUser, with verifyOnly set to 1.
        pairs.add(new BasicNameValuePair("verifyOnly", "1"));
        return HttpUtils.getString(ApiUrls.updateUser(pairs), true);
    }

    private String uploadAvatar(String uid, String path) throws Exception {
        File file = new File(path);
        // The time-based boundary separates the uid part and the file part.
        String boundary = "----avatar" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.AVATAR_UPLOAD_URL).openConnection();
        DataOutputStream out = null;
        InputStream in = null;
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n" + uid + "\r\n");
            // The file part is always labelled image/jpeg, whatever the file holds.
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                sent += n;
                // Percent sent; a 20000-byte file after 16384 bytes gives 81. Math.max keeps the
                // division off zero when the length reads 0.
                publishProgress((int) (sent * 100 / Math.max(1, file.length())));
            }
            in.close();
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            // The \A delimiter makes the whole response one token; an empty body gives "", which
            // then fails JSON parsing and yields result 0.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            String answer = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return answer;
        } finally {
            // Closes streams an exception left open; a second close of an already closed stream is
            // caught, and the connection is always disconnected.
            if (in != null) {
                try { in.close(); } catch (IOException ignored) { }
            }
            if (out != null) {
                try { out.close(); } catch (IOException ignored) { }
            }
            conn.disconnect();
        }
    }
}
