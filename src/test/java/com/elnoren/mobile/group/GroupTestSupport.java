package com.elnoren.mobile.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsTestSupport;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the group part: the stand-in backend, and a signed-in user (one of the seeded
 * accounts) set as the login screen leaves it.
 */
public final class GroupTestSupport {

    private GroupTestSupport() {
    }

    public static Application signIn(String puid, String name) throws Exception {
        java.lang.reflect.Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The shared folder tree of my groups belongs to the previous test's user and screens.
        f = com.elnoren.mobile.group.branch.GroupListHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // the double-click guard keeps its last click across tests, where the clock starts again
        f = com.android.common.utils.ClickUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, binding a service answers with its own binder.
        for (Class<? extends android.app.Service> type : java.util.Arrays.asList(AccountService.class, ResourceCloudService.class)) {
            Intent bind = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    Robolectric.setupService(type).onBind(bind));
        }
        UserInfo user = new UserInfo();
        user.setId(puid);
        user.setName(name);
        user.setRealName(name);
        user.setLoginState(1);
        AccountManager.getInstance(app).setCurrentUser(user);
        return app;
    }

    /** Runs the main looper until done (background work talks to the backend), at most 20 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** From the main tabs: 笔记, 小组, the group's row; the group's topic list that opens. */
    public static Activity topicList(Activity main, String groupName) throws InterruptedException {
        ContactsTestSupport.tap(main.findViewById(R.id.rbTabNote));
        ContactsTestSupport.tap(main.findViewById(R.id.rbtnGroups));
        settle(() -> main.findViewById(R.id.lv_group) != null);
        com.elnoren.mobile.note.UserFlow.tapRow((ListView) main.findViewById(R.id.lv_group),
                o -> o instanceof Group && groupName.equals(((Group) o).getName()));
        return ContactsTestSupport.next(main);
    }

    /** A new group of the signed-in user on the backend, with the given members; its id. */
    public static String newGroup(Application app, String name, String uids) throws Exception {
        String url = ApiUrls.addCircleDefaultFolder(ApiUrls.getUserId(app), name, 1, 0);
        org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();
        entity.addPart("uids", new org.apache.http.entity.mime.content.StringBody(uids));
        return new JSONObject(HttpUtils.post(url, entity)).getJSONObject("data").getString("id");
    }

    /** A new topic of the signed-in user in the group; its id. */
    public static int newTopic(Application app, String groupId, String title) throws Exception {
        String url = ApiUrls.url(ApiUrls.CIRCLE, "/api/addTopic", "uid", ApiUrls.getUserId(app),
                "circleId", groupId, "title", title, "content", title + "的内容");
        return new JSONObject(HttpUtils.get(url)).getJSONObject("data").getInt("id");
    }

    /** The view under root showing exactly text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view under root showing text, or the first ancestor of it that takes clicks. */
    public static void click(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners() && view != root && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Taps the view as a finger does: only a view shown on screen with a size can be tapped. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("not shown with a size: " + view);
        }
        view.performClick();
    }

    /** Taps the list's row at the position, scrolled into view; it must be shown with a size. */
    public static void tapItem(ListView list, int position) throws InterruptedException {
        View row = row(list, position);
        if (row == null || !row.isShown() || row.getWidth() <= 0 || row.getHeight() <= 0) {
            throw new AssertionError("row " + position + " not shown with a size");
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * The row the list (or grid) shows on screen for the position, scrolled into view as a user scrolls, once the
     * list has laid out; scrolled to again while a later load of the list lays it out where it was, at most 20 s.
     */
    public static View row(android.widget.AdapterView<?> list, int position) throws InterruptedException {
        list.setSelection(position);
        settle(() -> {
            if (list.isLayoutRequested()) {
                return false;
            }
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row == null || row.getHeight() == 0) {
                list.setSelection(position);
            }
            return row != null && row.getHeight() > 0;
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The shown line (tvReply) of a thread under the reply's row that holds the answer's content. */
    public static TextView answerLine(View row, String content) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        row.findViewsWithText(found, content, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getId() == R.id.tvReply && view.isShown() && view.getHeight() > 0) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no line shows " + content);
    }

    /** A finger's tap on the text at the character at offset: a down and an up through its window. */
    public static void touchText(TextView view, int offset) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.text.Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The uid of the profile (LoginInfoActivity) among the screens the activity started, or null. */
    public static String openedProfile(Activity from) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (com.elnoren.mobile.login.ui.LoginInfoActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next.getStringExtra("uid");
            }
        }
        return null;
    }

    /** Clicks the entry of the latest popup (a list, or a bar of buttons) that reads text. */
    public static void clickInPopup(String text) throws InterruptedException {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (content instanceof ListView) {
            ListView list = (ListView) content;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    tapItem(list, i);
                    return;
                }
            }
        }
        click(content, text);
    }

    /** Clicks the button of the latest dialog that reads text. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), text);
    }

    /** A photo of that size in the device's gallery, a PNG in one colour, as the camera leaves one. */
    public static void photo(Application app, String name, int width, int height, long taken) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (OutputStream out = app.getContentResolver().openOutputStream(
                app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * In the album the activity started last: ticks its first count photos, taps 完成 and hands the
     * album's answer back to the activity, as Android does.
     */
    public static void pickInAlbum(Activity from, int count) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(AlbumActivity.class.getName(), started.intent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.gvAlbum);
        settle(() -> grid.getAdapter().getCount() >= count);
        for (int i = 0; i < count; i++) {
            tap(((ViewGroup) row(grid, i)).getChildAt(1));
        }
        tap(album.findViewById(R.id.btnRight));
        shadowOf(from).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** In the editor of a comment: writes text and sends it with a photo picked through its panel's 图片. */
    public static void commentWithPhoto(Activity editor, String text) throws InterruptedException {
        ((EditText) editor.findViewById(R.id.etReplyText)).setText(text);
        tap(editor.findViewById(R.id.btnSelectImage));
        ContactsTestSupport.tapText(editor.findViewById(R.id.fl_footer_panel), "图片");
        pickInAlbum(editor, 1);
        settle(editor::isFinishing);
    }

    /**
     * In the editor of an answer to a comment: writes text, picks count photos through the 图片
     * button's gallery tile, which the editor then counts, and sends them.
     */
    public static void answerWithPhotos(Activity editor, String text, int count) throws InterruptedException {
        ((EditText) editor.findViewById(R.id.etReplyText)).setText(text);
        tap(editor.findViewById(R.id.btnSelectImage));
        shadowOf(Looper.getMainLooper()).idle();
        tap(((RecyclerView) editor.findViewById(R.id.rvSelectedImage)).getChildAt(0));
        pickInAlbum(editor, count);
        org.junit.Assert.assertTrue(((TextView) editor.findViewById(R.id.tvSelectedCount)).getText().toString().startsWith(count + "/"));
        tap(editor.findViewById(R.id.btnSubmit));
        settle(editor::isFinishing);
    }
}
