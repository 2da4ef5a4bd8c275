package com.elnoren.mobile.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the notes part: the note DAOs, the sync manager and the account are singletons
 * that outlive Robolectric's application, so each test starts them again, with the stand-in
 * backend running and one of its seeded users signed in.
 */
public final class NoteTestSupport {

    private NoteTestSupport() {
    }

    /** A fresh application with zhangsan (1001) signed in. */
    public static Application signedIn() throws Exception {
        String[] singletons = {
                "com.elnoren.mobile.note.db.NoteDao",
                "com.elnoren.mobile.note.db.NoteBookDao",
                "com.elnoren.mobile.note.db.NoteImageDao",
                "com.elnoren.mobile.dao.BaseDao$DbHelper",
                "com.elnoren.mobile.note.NoteSyncManager",
                "com.elnoren.mobile.login.AccountManager",
                "com.elnoren.mobile.user.dao.UserInfoManager",
                "com.elnoren.mobile.unit.dao.UnitInfoManager",
        };
        for (String name : singletons) {
            java.lang.reflect.Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            Object old = f.get(null);
            if (old != null && name.endsWith("NoteSyncManager")) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(old);
            }
            f.set(null, null);
        }
        // As a new process: the note screens earlier tests left open are off the event bus (each
        // finished sync made them load again and ask for more syncs), and the syncs they started
        // have ended before the server is emptied (one still running would send their notes and
        // folders into the emptied server, where the next sync fetches them).
        com.elnoren.mobile.login.AccountTestSupport.offEventBus();
        java.lang.reflect.Field sync = Class.forName("com.elnoren.mobile.note.NoteSyncManager").getDeclaredField("syncExecutor");
        sync.setAccessible(true);
        try {
            ((java.util.concurrent.ExecutorService) sync.get(null)).submit(() -> { }).get(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            throw new IllegalStateException("an earlier test's note sync still runs", e);
        }
        backend.Backend.start();
        // The notes server keeps what the app sent; each test starts from an empty one. The server
        // runs from the JVM's own class loader (Backend.start hands on to it), not this sandbox's.
        Class<?> handler;
        try {
            handler = Class.forName("backend.NotesHandler", true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            handler = Class.forName("backend.NotesHandler");
        }
        for (String store : new String[]{"BOOKS", "NOTES", "REPLIES", "IMAGES"}) {
            java.lang.reflect.Field f = handler.getDeclaredField(store);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "1001", "zhangsan", "张三");
        return app;
    }

    /** Signs the seeded user in, as the login screen leaves the account after a login. */
    public static void signIn(Application app, String puid, String account, String realName) {
        UserInfo user = new UserInfo();
        user.setId(puid);
        user.setPuid(puid);
        user.setName(account);
        user.setRealName(realName);
        user.setLoginState(1);
        AccountManager.getInstance(app).setCurrentUser(user);
        AccountManager.getInstance(app).getCurrentUser().setLoginState(1);
    }

    /** zhangsan writes a note in his "共享" notebook and syncs it, so his friends' feed shows it. */
    public static Note shareNote(Application app, String title, String content) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(content);
        note.setNotebookCid(new SharedNoteBookHelper(app).getOrCreateSharedNoteBook().getCid());
        com.elnoren.mobile.note.db.NoteDao.getInstance(app).saveNote(note);
        syncNow(app);
        return note;
    }

    /** Whether the notes server holds the key in the store (BOOKS, NOTES, REPLIES). */
    public static boolean serverHas(String store, Object key) {
        try {
            Class<?> handler;
            try {
                handler = Class.forName("backend.NotesHandler", true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException e) {
                handler = Class.forName("backend.NotesHandler");
            }
            java.lang.reflect.Field f = handler.getDeclaredField(store);
            f.setAccessible(true);
            synchronized (handler) {
                return ((java.util.Map<?, ?>) f.get(null)).containsKey(key);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the button of the dialog on screen that shows the given text. */
    public static void clickDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            if (view instanceof android.widget.Button) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The position in the list (headers counted) of the first item the test accepts, or -1. */
    public static int position(android.widget.ListView list, java.util.function.Predicate<Object> test) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && test.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the list shows the note or notebook of that cid; its position, or -1. */
    public static int showing(android.widget.ListView list, String cid) throws InterruptedException {
        settle(() -> position(list, o -> cid.equals(cidOf(o))) >= 0);
        return position(list, o -> cid.equals(cidOf(o)));
    }

    private static String cidOf(Object item) {
        return item instanceof Note ? ((Note) item).getCid() : item instanceof NoteBook ? ((NoteBook) item).getCid() : null;
    }

    /** The row view the list shows on screen for the position, scrolled into view. */
    public static android.view.View row(android.widget.ListView list, int position) throws InterruptedException {
        return com.elnoren.mobile.group.GroupTestSupport.row(list, position);
    }

    /** Taps the view as a finger does: only a view shown on screen with a size can be tapped. */
    public static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("not shown with a size: " + view);
        }
        view.performClick();
    }

    /** Taps the list's row at the position, scrolled into view; it must be shown with a size. */
    public static void tapItem(android.widget.AdapterView<?> list, int position) throws InterruptedException {
        android.view.View row = com.elnoren.mobile.group.GroupTestSupport.row(list, position);
        if (row == null || !row.isShown() || row.getWidth() <= 0 || row.getHeight() <= 0) {
            throw new AssertionError("row " + position + " not shown with a size");
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Runs a full note sync on this thread, as NoteSyncManager would in the background. */
    public static String syncNow(Application app) {
        return new NoteCommitTask(app).commit();
    }

    /** Runs the main looper until done (background tasks talk to the backend), at most 20 s. */
    /** Runs the main looper for the tenths of a second given, while background tasks answer. */
    public static void pause(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
