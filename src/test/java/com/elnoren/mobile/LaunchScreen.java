/*
 * Runs the app like a user opening it. It starts the backend and registers a binder for every
 * manifest service. It then builds the launcher activity and follows up to six screens that start
 * one after another. Finally it draws the last screen's decor view into a PNG and prints every
 * visible text on it. Native graphics mode is needed so that draw() produces real pixels.
 */
package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app from the manifest's launcher activity with the stand-in
 * backend running, follows the screens it opens, saves a PNG of the screen it reaches
 * (-Dscreenshot=FILE, default target/launch.png) and prints that screen's visible texts.
 * Not in the default test run: `mvn test -Dtest=LaunchScreen` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        // Both the backend and the service binders are in place before the first activity is
        // built, so anything it binds or requests during setup finds them.
        backend.Backend.start();
        bindServices();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Stops at six hops, or earlier when nothing was started or the intent has no component,
        // since only an explicit class can be built here.
        for (int hop = 0; hop < 6; hop++) {
            // Settling first gives delayed starts, such as a timer on an opening screen, time to
            // fire before the next started activity is checked.
            settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("opens " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        settle();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, and a view that never laid out reports 0,
        // so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen: " + activity.getClass().getName() + ", saved to " + file);
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    /** As Android does: each service of the manifest answers bindService with its own binder. */
    private static void bindServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_SERVICES);
        // A manifest without services leaves info.services null, so there is nothing to register.
        if (info.services == null) {
            return;
        }
        for (android.content.pm.ServiceInfo s : info.services) {
            Class<? extends android.app.Service> type = Class.forName(s.name).asSubclass(android.app.Service.class);
            Intent bind = new Intent(app, type);
            // setupService creates the service, and the binder its onBind returns is registered
            // for that intent, so bindService calls from the app connect to it.
            android.os.IBinder binder = Robolectric.setupService(type).onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        }
    }

    /**
     * Ten rounds each advance the main looper by one simulated second and sleep 100 ms of real
     * time so background threads can post results: about 10 s of app time in about 1 s.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void collect(View v, List<String> texts) {
        // isShown() is false if this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped at its top.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
