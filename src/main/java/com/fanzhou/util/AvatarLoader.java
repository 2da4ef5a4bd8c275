/*
 * Static helpers around Universal Image Loader that show images in an ImageView, along with JPEG
 * saving, context checks and small url, query and list helpers. Most load overloads funnel into
 * the five-argument display. It builds options that cache in memory and on disk, shows a bitmap
 * already held in the shared instance's memory cache at once, and otherwise hands the url to the
 * loader that ImageLoader2 supplies. cacheBitmap fills that same memory cache under the plain url,
 * so a later display of that url skips the load.
 */
package com.fanzhou.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoader2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片和头像的加载（Universal Image Loader）、保存，以及加载时常用的判断：界面是否已关闭、是否无图模式、
 * 错误提示、带尺寸的图片地址、查询串、列表滚动位置。
 */
public class AvatarLoader {

    // ---- 加载图片 ----

    public static void load(Context context, ImageView view, String url) {
        display(context, view, url, 0, 0);
    }

    public static void load(Context context, ImageView view, String url, int defaultRes) {
        display(context, view, url, defaultRes, defaultRes);
    }

    public static void load(Context context, ImageView view, String url, int loadingRes, int failRes) {
        display(context, view, url, loadingRes, failRes);
    }

    public static void loadImage(Context context, ImageView view, String url, int defaultRes) {
        display(context, view, url, defaultRes, defaultRes);
    }

    public static void loadImage(Context context, ImageView view, String url, int loadingRes, int failRes) {
        display(context, view, url, loadingRes, failRes);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, int loadingRes, int failRes) {
        display(context, view, url, loadingRes, failRes);
    }

    public static void loadAvatar(Context context, ImageView view, String url) {
        display(context, view, url, 0, 0);
    }

    public static void loadAvatar(Context context, ImageView view, String url, int defaultRes) {
        display(context, view, url, defaultRes, defaultRes);
    }

    public static void displayAvatar(Context context, ImageView view, String url, int defaultRes) {
        display(context, view, url, defaultRes, defaultRes);
    }

    public static void displayImage(Context context, ImageView view, String url, int defaultRes) {
        display(context, view, url, defaultRes, defaultRes);
    }

    public static void display(Context context, ImageView view, String url, int defaultRes) {
        display(context, view, url, defaultRes, defaultRes);
    }

    /** 先显示默认图，再交给 ImageLoader2 加载。 */
    public static void loadWithLoader(ImageLoader2 loader, ImageView view, String url, int defaultRes) {
        // The default image goes in first, so the view does not keep an older picture while the
        // new one loads; an empty url leaves only the default.
        view.setImageResource(defaultRes);
        if (!StringUtils.isEmpty(url)) {
            loader.displayImage(url, view);
        }
    }

    /**
     * 加载中显示 loadingRes，地址为空或加载失败显示 failRes（0 表示不换图）；界面已关闭时不加载。
     */
    public static void display(Context context, ImageView view, String url, int loadingRes, int failRes) {
        // Also returns when the activity is finishing or destroyed, so no load starts for a screen
        // that is going away.
        if (view == null || isContextDestroyed(context)) {
            return;
        }
        // The same failRes covers both an empty url and a failed load.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader loader = imageLoader(context);
        ImageLoader shared = ImageLoader.getInstance();
        // The memory cache is checked only for a non-empty url once the shared loader is
        // initialised, and it is keyed by the plain url, the key cacheBitmap uses.
        Bitmap cached = !StringUtils.isEmpty(url) && shared.isInited() ? shared.getMemoryCache().get(url) : null;
        // A recycled bitmap cannot be drawn, so it falls through to a normal load.
        if (cached != null && !cached.isRecycled()) {
            // Any load still pending for this view is cancelled first, so a slower earlier request
            // cannot overwrite the cached image later.
            loader.cancelDisplayTask(view);
            view.setImageBitmap(cached);
            return;
        }
        // An empty url is passed as null so the library shows the empty-uri image.
        loader.displayImage(StringUtils.isEmpty(url) ? null : url, view, options);
    }

    /** 把已取到的图片放进内存缓存，之后按同一地址显示时不再下载。 */
    public static void cacheBitmap(Bitmap bitmap, String url) {
        ImageLoader loader = ImageLoader.getInstance();
        // Does nothing for a null bitmap or url, or until the shared loader is initialised.
        if (bitmap != null && url != null && loader.isInited()) {
            loader.getMemoryCache().put(url, bitmap);
        }
    }

    private static ImageLoader imageLoader(Context context) {
        ImageLoader2 loader = ImageLoader2.getInstance();
        loader.init(context);
        return loader.getLoader();
    }

    /** 图片地址加上尺寸参数 w、h（mode 大于 0 时再加 mode）；地址为空时原样返回。 */
    public static String getImageUrl(String url, int width, int height, int mode) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        // Joins with & when the url already has a query; ("a.jpg?x=1", 80, 60, 2) gives
        // "a.jpg?x=1&w=80&h=60&mode=2", while mode 0 leaves out the mode parameter.
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height + (mode > 0 ? "&mode=" + mode : "");
    }

    public static String resizeUrl(String url, int width, int height, int mode) {
        return getImageUrl(url, width, height, mode);
    }

    // ---- 保存图片 ----

    /** 以 JPEG 写到 path，必要时建目录；成功返回 true。 */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Fails only when the parent folder is missing and cannot be made; an existing folder is
        // used as it is.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // The stream is closed on every path, including a failed compress; quality is 90 out of
        // 100.
        try (OutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result, so a bitmap that cannot be encoded gives false
            // without throwing.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path);
    }

    /** 存到相册（Pictures 目录）并通知媒体库，然后提示成功或失败。 */
    public static void saveBitmap(Context context, Bitmap bitmap, String successText, String failText) {
        // The shared Pictures folder, which saveBitmap creates when missing; the millisecond time
        // keeps file names apart.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (saveBitmap(bitmap, file.getAbsolutePath())) {
            // The scan broadcast makes the new file visible in gallery apps without waiting for a
            // full media scan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtils.showToast(context, successText);
        } else {
            ToastUtils.showToast(context, failText);
        }
    }

    public static void saveImage(Context context, Bitmap bitmap) {
        saveBitmap(context, bitmap, "图片已保存到相册", "图片保存失败");
    }

    public static void saveToGallery(Context context, Bitmap bitmap) {
        saveImage(context, bitmap);
    }

    // ---- 界面状态 ----

    /** context 为 null，或它所在的 Activity 正在关闭或已销毁。 */
    public static boolean isContextDestroyed(Context context) {
        // A null context counts as gone, so callers skip work for it.
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        // A context with no Activity behind it, such as the application context, is never treated
        // as destroyed.
        return activity != null && (activity.isFinishing() || activity.isDestroyed());
    }

    public static boolean isContextInvalid(Context context) {
        return isContextDestroyed(context);
    }

    public static boolean isFinishing(Context context) {
        return isContextDestroyed(context);
    }

    public static boolean isFinished(Context context) {
        return isContextDestroyed(context);
    }

    public static boolean isActivityFinished(Context context) {
        return isContextDestroyed(context);
    }

    public static boolean isActivityFinishing(Context context) {
        return isContextDestroyed(context);
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; reaching a base that is not a
        // wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 没有网络时不下载图片。 */
    public static boolean isNoImageMode(Context context) {
        // Decided only by network availability as HttpUtils reports it.
        return !HttpUtils.isNetworkAvailable(context);
    }

    public static String getErrorMessage(Context context, Exception e) {
        return ErrorUtils.getErrorMessage(context, e);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    // ---- 查询串 ----

    /** 拼成 ?a=1&b=2，值做 URL 编码；没有参数时返回空串。 */
    public static String buildQuery(String[] names, Object[] values) {
        StringBuilder sb = new StringBuilder();
        // A null names array gives the empty string; a null value becomes empty, so names
        // {"q","n"} with values {"x", null} give "?q=x&n=" when encoding leaves "x" unchanged.
        for (int i = 0; names != null && i < names.length; i++) {
            // The first pair starts with ? and every later pair with &.
            sb.append(sb.length() == 0 ? '?' : '&').append(HttpUtils.encode(names[i])).append('=')
                    .append(HttpUtils.encode(values[i] == null ? "" : values[i].toString()));
        }
        return sb.toString();
    }

    public static String buildQueryString(String[] names, String[] values) {
        return buildQuery(names, values);
    }

    public static String buildQueryString() {
        return buildQuery(null, null);
    }

    // ---- 列表位置 ----

    /**
     * 列表从顶部滚过 distance 像素时到达的条目序号，按当前可见条目的平均高度估算；
     * 还没有可见条目时返回 -1，调用者下次再算。
     */
    public static int computeScrollPosition(AbsListView listView, int distance) {
        // Sums only the children laid out on screen now, not all the items in the adapter.
        int count = listView.getChildCount();
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += listView.getChildAt(i).getHeight();
        }
        // A zero total height also means nothing usable is laid out yet.
        if (count == 0 || total == 0) {
            return -1;
        }
        // The average is floored by integer division and kept at least 1; rows of 100, 120 and 110
        // pixels average 110, so a distance of 550 gives position 5.
        return distance / Math.max(1, total / count);
    }

    public static int getTopPosition(AbsListView listView, int distance) {
        return computeScrollPosition(listView, distance);
    }

    public static int findFirstVisible(AbsListView listView, int distance) {
        return computeScrollPosition(listView, distance);
    }
}
