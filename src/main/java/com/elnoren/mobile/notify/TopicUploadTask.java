/*
 * Publishes a message, with optional images, as one multipart HTTP POST on a background thread.
 * upload reads the first PublishParams, builds the URL with the uid query, and copies the WebView
 * cookies onto the request. It adds one text part per set field and one JPEG part per image, then
 * returns the response body or null. onPostExecute passes that string to the optional listener and
 * logs it. While the entity is written, UploadProgressForwarder turns bytes sent into a percentage
 * through publishUploadProgress, and cancelling the task aborts the POST.
 */
package com.elnoren.mobile.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.util.ProgressMultipartEntity;
import com.elnoren.video.log.ErrorLogger;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.BitmapUtils;
import com.fanzhou.util.EmptyUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 上传讨论内容
 */
public class TopicUploadTask extends AsyncTask {
    /**
     * Pixel limit for an image's shorter side. Both the decode sample factor and the later exact
     * scaling compare against it.
     */
    private static final int MAX_IMAGE_SIZE = 1080;
    /**
     * Set only from a 200 response, so it stays null after any error or exception.
     */
    private String responseBody = null;
    private String className = getClass().getSimpleName().toString();
    /**
     * Byte length of the whole form. It is set before the request runs and read by
     * UploadProgressForwarder as the 100 percent mark.
     */
    long totalLength;
    private ProgressMultipartEntity multipartEntity = null;
    private HttpClient httpClient = null;
    /**
     * Kept in a field so that abortRequest, called from onCancelled, can reach the request while
     * upload is blocked in execute.
     */
    private HttpPost httpPost = null;
    private Thread ownerThread = Thread.currentThread();
    private boolean stopped = false;
    private com.fanzhou.task.AsyncTaskListener callback = null;

    @Override
    protected Object doInBackground(Object[] params) {
        return upload(java.util.Arrays.copyOf(params, params.length, PublishParams[].class));
    }


    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }

    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    // 供上传进度回调发布进度
    void publishUploadProgress(Integer[] values) {
        // Exposes the protected publishProgress to the forwarder. It runs on the upload thread,
        // and AsyncTask delivers the values to onProgressUpdate on the UI thread.
        publishProgress(values);
    }

    // 发布讨论内容
    protected String upload(PublishParams... params) {

        PublishParams param = params[0];
        String circleIds = param.getCircleIds();
        String uid = param.getUid();
        String userIds = param.getUserIds();
        String title = param.getTitle();
        String content = param.getContent();
        String[] files = param.getFiles();


        // If the task was cancelled before any connection exists, returns null. AsyncTask then
        // calls onCancelled rather than onPostExecute.
        if (isCancelled())
            return null;

        httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // Allows 40 s to connect and 30 s of socket inactivity while waiting for data.
        HttpConnectionParams.setConnectionTimeout(httpParams, 40000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpContext httpContext = new BasicHttpContext();

        String urlStr = ApiUrls.sendNoticeUrl();

        // A present uid goes into the query string as well as into the form body. Otherwise the
        // result of the no-argument buildQueryString() is appended.
        if (!EmptyUtils.isEmpty(uid)) {
            String[] names = {"uid"};
            String[]  values = {uid};
            urlStr += AvatarLoader.buildQueryString(names, values);
        } else {
            urlStr += AvatarLoader.buildQueryString();
        }

        httpPost = new HttpPost(urlStr);


        //加cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Copies the cookies that the WebView cookie store holds for this URL onto the POST.
        String cookie = cookieManager.getCookie(urlStr);
        httpPost.addHeader("Cookie", cookie);

        try {
            multipartEntity = new ProgressMultipartEntity(new UploadProgressForwarder(
                    this));

            // Each text part is added only when its value is non-empty. The JSONArray ids go out
            // as their JSON text via toString().
            if (!EmptyUtils.isEmpty(userIds)) multipartEntity.addPart("touids", stringPart(userIds));
            if (!EmptyUtils.isEmpty(uid)) multipartEntity.addPart("uid", stringPart(uid));
            if (!EmptyUtils.isEmpty(circleIds)) multipartEntity.addPart("tocircles", stringPart(circleIds));
            if (param.getDeptIds() != null) {
                multipartEntity.addPart("todeptids", stringPart(param.getDeptIds().toString()));
            }
            if (param.getTopicIds() != null) {
                multipartEntity.addPart("tozhuantiids", stringPart(param.getTopicIds().toString()));
            }
            if (!EmptyUtils.isEmpty(param.getBbsIds())) multipartEntity.addPart("tobbsids", stringPart(param.getBbsIds().toString()));
            if (!EmptyUtils.isEmpty(param.getClazzIds())) multipartEntity.addPart("toclazzids", stringPart(param.getClazzIds().toString()));
            if (!EmptyUtils.isEmpty(param.getTag())) multipartEntity.addPart("tag", stringPart(param.getTag()));
            if (!EmptyUtils.isEmpty(param.getMsgShow())) multipartEntity.addPart("msg_show", stringPart(param.getMsgShow()));
            if (!EmptyUtils.isEmpty(param.getPush())) multipartEntity.addPart("push", stringPart(param.getPush()));
            if (!EmptyUtils.isEmpty(title)) multipartEntity.addPart("title", stringPart(title));           //标题
            if (!EmptyUtils.isEmpty(content)) multipartEntity.addPart("content", stringPart(content));        //内容
            if (!EmptyUtils.isEmpty(param.getPcode())) multipartEntity.addPart("pcode", stringPart(param.getPcode()));
            if (!EmptyUtils.isEmpty(param.getSourceType())) multipartEntity.addPart("source_type", stringPart(param.getSourceType()));
            if (!EmptyUtils.isEmpty(param.getAttachment())) multipartEntity.addPart("attachment", stringPart(param.getAttachment()));
            //加文件part
            if (files != null && files.length > 0) {
                for (String imgPath : files) {
                    ContentBody fileBody = imagePart(imgPath);
                    if (fileBody != null) {
                        multipartEntity.addPart("files", fileBody);
                    } else {
                        String result = "{\"msg\":\"增加失败\",\"result\":false}";
                        return result;
                    }
                }
            }

            // Read before execute so that the progress percentages have a denominator by the time
            // the entity starts writing.
            totalLength = multipartEntity.getContentLength();
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            if (statusCode == 200) {
                HttpEntity he = response.getEntity();
                responseBody = EntityUtils.toString(he);
            } else if (statusCode != 200) {
                ErrorLogger.log(getClass().toString(), "url:" + urlStr + " status:" + status);
                HttpEntity errorEntity = response.getEntity();
                if (errorEntity != null) errorEntity.consumeContent();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Aborting releases the connection after a protocol or I/O failure. This includes the
            // IOException that an abort from onCancelled raises in execute.
            httpPost.abort();
        } catch (IOException e) {
            e.printStackTrace();
            httpPost.abort();
        } finally {
            // Runs on every exit path, including the early failure return, so the connection
            // manager is always shut down.
            httpClient.getConnectionManager().shutdown();
        }
        return responseBody;
    }

    private ContentBody stringPart(String val) {
        StringBody stringPart = null;
        try {
            stringPart = new StringBody(val, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringPart;
    }

    private ContentBody imagePart(String imgPath) {
        ContentBody fileBody = null;
        Bitmap bitmap;
        try {
            // An OutOfMemoryError while decoding is caught, logged and answered with null, which
            // upload treats as a failed image.
            bitmap = decodeSampledBitmap(imgPath);
        } catch (OutOfMemoryError e) {
            ErrorLogger.log("TopicUploadTask", "out of memory");
            System.gc();
            return fileBody;
        }

        Bitmap newBitmap = scaleBitmap(bitmap);

        if (newBitmap != null) {
            ByteArrayOutputStream bos = compressToJpeg(newBitmap);
            // The file name is the text after the last slash; a path without a slash is used
            // whole.
            int position = imgPath.lastIndexOf("/");
            String fileName = imgPath.substring(position + 1);
            fileBody = new ByteArrayBody(bos.toByteArray(), fileName);
            // Recycled once its JPEG bytes are in the part, since the part holds only the byte
            // array.
            newBitmap.recycle();
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }

        return fileBody;
    }

    public Bitmap decodeSampledBitmap(String imgPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. If the file cannot be
        // decoded, scale stays 1 and the second decode returns null as well.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;

        int scale = 1;
        // The shorter side sets the integer sample factor. E.g. a 4000x3000 photo gives 3000 /
        // 1080 = 2 and decodes to about 2000x1500, which scaleBitmap then brings to 1080 high.
        if (srcHeight < srcWidth) {
            if (srcHeight > MAX_IMAGE_SIZE) {
                scale = srcHeight / MAX_IMAGE_SIZE;//计算缩放系数
            }
        } else {
            if (srcWidth > MAX_IMAGE_SIZE) {
                scale = srcWidth / MAX_IMAGE_SIZE;//计算缩放系数
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;//设置缩放
        /*
         * options.inInputShareable 与 options.inPurgeable 配合使用
         * options.inPurgeable 为ture时，表示当系统内存不够时候图片自动被回收
         */
        options.inPurgeable = true;
        options.inInputShareable = true;

        return BitmapFactory.decodeFile(imgPath, options);
    }

    private Bitmap scaleBitmap(Bitmap srcBitmap) {
        // 无法解码的图片
        if (srcBitmap == null) {
            return null;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        Bitmap newBitmap;
        // Scales exactly so that the shorter side becomes 1080. A bitmap already within the limit
        // is returned as the same instance.
        if (srcHeight < srcWidth) {
            if (srcHeight > MAX_IMAGE_SIZE) {
                newBitmap = BitmapUtils.scaleByHeight(srcBitmap, MAX_IMAGE_SIZE);
            } else {
                newBitmap = srcBitmap;
            }
        } else {
            if (srcWidth > MAX_IMAGE_SIZE) {
                newBitmap = BitmapUtils.scaleByWidth(srcBitmap, MAX_IMAGE_SIZE);
            } else {
                newBitmap = srcBitmap;
            }
        }
        return newBitmap;
    }

    private ByteArrayOutputStream compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes at JPEG quality 60 into memory, so the whole encoded image is held as a byte
        // array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        return bos;
    }

    /*
    根据本地文件路径，获取文件大小
     */
    private static long getFileSize(String path) {
        File f = new File(path);
        // Uses available() on a fresh stream as the size. Returns 0 if the file is missing or if
        // opening it throws.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                size = fis.available();
            } catch (Exception ex) {

            }

        } else {
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    protected void updateProgress(Integer... progress) {
        // Forwards only the first value, which is the percentage from publishUploadProgress.
        if (callback != null)
            callback.onUpdateProgress(progress[0]);
    }

    protected void showResult(String result) {

        // The listener gets the raw response, or null on failure, before the result is logged. The
        // failure JSON from an undecodable image is a non-empty string and is passed on like a
        // response.
        if (callback != null)
            callback.onPostExecute(result);

        if (EmptyUtils.isEmpty(result))
            ErrorLogger.log("结果异常");
        else ErrorLogger.log(result);

    }

    protected void onCancelled() {
        super.onCancelled();
        // Aborts an in-flight POST so that a blocked execute returns promptly instead of waiting
        // out its timeouts.
        abortRequest();
    }

    public void abortRequest() {
        try {
            // The isAborted check skips a second abort, and any exception is only logged.
            if (httpPost != null && !httpPost.isAborted()) httpPost.abort();
        } catch (Exception e) {
            ErrorLogger.log(" 中断线程异常");
        }
    }

    public void setCallback(com.fanzhou.task.AsyncTaskListener callback) {
        this.callback = callback;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

}
