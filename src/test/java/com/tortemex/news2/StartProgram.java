package com.tortemex.news2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.activity.SplashActivity;
import com.tortemex.news2.download.DownloadService;
import com.tortemex.news2.fragment.IfengNewsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.NewsServer;

/**
 * Starts the program as Android does: the manifest's Application, then the launcher activity driven
 * to resumed, following the activities it starts. Prints the activity on screen and the text of its
 * visible views, and saves a screenshot to target/screen.png. It starts the server stand-in unless the
 * system property news.server names one. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    /** Drives the launcher activity and the ones it starts; returns the activity on screen. */
    public static Activity start(long waitMillis) throws Exception {
        Activity activity = launch();
        for (int hop = 0; hop < 5; hop++) {
            Intent next = waitForNextActivity(activity, waitMillis);
            if (next == null || next.getComponent() == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        settle(waitMillis);
        return activity;
    }

    /**
     * A start up to the main screen: the launcher's splash with its start-up (the program's services,
     * request parameters, configuration) until it starts the next activity, whose intent it returns
     * (null if none within the wait). A test that builds the main screen itself runs this first.
     */
    public static Intent splash(long waitMillis) throws InterruptedException {
        return waitForNextActivity(launch(), waitMillis);
    }

    /** The launcher activity, created as Android creates it for a new process, and driven to resumed. */
    private static Activity launch() {
        // frames are drawn when a screenshot asks: an endless animation (the pull-down spinner)
        // would otherwise keep the main looper busy for ever
        ShadowChoreographer.setPaused(true);
        // a start is a new process: the channel the last test's news tab showed (kept in statics
        // until the user exits, then cleared) would otherwise open the news tab on that channel
        IfengNewsFragment.clearOnExit();
        // the user allows what the splash asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // the download service runs in the program's process: binding it gets its binder, as on Android
        Ui.bindService(DownloadService.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** Runs the main looper and lets background work finish until the activity starts another. */
    private static Intent waitForNextActivity(Activity activity, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void settle(long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        screenshot(activity.getWindow().getDecorView(), file);
    }

    /** A window's view (an activity's or a dialog's decor view) drawn into a PNG file. */
    public static void screenshot(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("news.server") == null) {
            NewsServer.start(0);
            System.setProperty("news.server", NewsServer.address());
        }
        System.out.println("Server stand-in: " + System.getProperty("news.server"));
        Activity activity = start(Long.getLong("start.wait", 8000));
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        File png = new File(System.getProperty("start.screenshot", "target/screen.png"));
        screenshot(activity, png);
        System.out.println("Activity on screen: " + activity.getClass().getName());
        System.out.println("Visible text:\n" + texts);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
