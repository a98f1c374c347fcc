package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.NewsServer;
import unnamed.ApiUrls;
import unnamed.ChannelItemBinder;

/** The tests' one copy of their helpers: the server stand-in, waiting, reading the screen, tapping. */
public final class Ui {

    private Ui() {
    }

    /** Starts the server stand-in and points the program at it (news.server), as the README's start does. */
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    /** Starts the server stand-in on the data directory and points the program at it. */
    public static void startServer(Path data) throws Exception {
        NewsServer.start(0, data.toFile());
        System.setProperty("news.server", NewsServer.address());
    }

    /** A copy of the server stand-in's data, for a test to add to before startServer(Path) (the stand-in reads it at start). */
    public static Path serverDataCopy() throws Exception {
        Path data = Files.createTempDirectory("news-data");
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return data;
    }

    public static void stopServer() {
        System.clearProperty("news.server");
        NewsServer.stop();
    }

    /**
     * Lets the program bind its own service and get its binder, as on Android, where the service runs
     * in the program's process (Robolectric hands a null binder for a service nobody registered).
     */
    public static <T extends Service> void bindService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, type);
        T service = Robolectric.buildService(type, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type), service.onBind(bind));
    }

    /** Hands the play commands the pages send to the play service, as Android delivers them. */
    public static void playCommands(org.robolectric.android.controller.ServiceController<com.tortemex.news2.service.AudioPlayService> player) throws Exception {
        for (int i = 0; i < 20; i++) {
            settle(200);
            Intent command;
            while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (command.getComponent() != null
                        && com.tortemex.news2.service.AudioPlayService.class.getName().equals(command.getComponent().getClassName())) {
                    try {
                        player.withIntent(command).startCommand(0, 1);
                    } catch (NoClassDefFoundError e) {
                        // the notification's image load (Glide 4.16) needs androidx.appcompat, which the
                        // build leaves out; the play has run before it (see FmProgrammeTest)
                        assertEquals("androidx/appcompat/view/ContextThemeWrapper", e.getMessage());
                    }
                }
            }
        }
    }

    /** A GET to the server stand-in (a path) or to an address; the body. */
    public static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : NewsServer.address() + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** The row of a list that holds this view. */
    public static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The list (RecyclerView) that holds this view. */
    public static RecyclerView listOf(View view) {
        View list = view;
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        return (RecyclerView) list;
    }

    /** Runs the main looper and lets background work go on for the given time. */
    public static void settle(long millis) throws InterruptedException {
        StartProgram.settle(millis);
    }

    /** Runs the main looper until the condition holds or the time is up; whether it held. */
    public static boolean await(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * The activity that the given one started (waiting up to 15 s for the start), built to resumed; fails
     * unless it is of the expected class.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent[] intent = {shadowOf(from).getNextStartedActivity()};
        if (intent[0] == null) {
            await(15000, () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent[0]);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    /** The text of the window's visible views, one a line, laid out first as the next frame would. */
    public static String texts(Activity activity) {
        // frames are paused (StartProgram): lay the window out as the next frame would
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        return texts(root);
    }

    /** The text of the visible views below the view, one a line (trimmed; empty ones left out). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        StartProgram.collectTexts(view, out);
        return out.toString();
    }

    /** Waits up to 10 s for the text on the window; the window's texts. */
    public static String waitForText(Activity activity, String text) throws InterruptedException {
        String texts = "";
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            settle(200);
            texts = texts(activity);
            if (texts.contains(text)) {
                return texts;
            }
        }
        throw new AssertionError("\"" + text + "\" not shown: " + texts);
    }

    /** The visible TextView below the view whose text is the given one (but for white space around it), or null. */
    public static View findText(View view, String text) {
        return findText(view, shown -> text.equals(shown.toString().trim()));
    }

    /** The visible TextView below the view whose text holds the given part, or null. */
    public static View findTextHolding(View view, String part) {
        return findText(view, shown -> shown.toString().contains(part));
    }

    private static View findText(View view, Predicate<CharSequence> wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && wanted.test(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view as a finger on it would: the tap lands on the nearest view (itself or a parent) that listens for it. */
    public static void click(View view) {
        assertNotNull(view);
        View target = view;
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing to tap", target);
        target.performClick();
    }

    /** A finger's tap (down, then up) on the middle of the view, through its window: whatever view there takes taps gets it. */
    public static void touch(View view) {
        android.graphics.Rect at = rect(view);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at.centerX(), at.centerY(), 0));
        }
    }

    /** A finger drawn down (dy > 0) or up the view, through its window, held still before it lifts (no fling). */
    public static void drag(View view, int dy) throws Exception {
        android.graphics.Rect at = rect(view);
        int y = dy > 0 ? at.top + 20 : at.bottom - 20;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.centerX(), y, 0));
        for (int i = 1; i <= 11; i++) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100 * i, android.view.MotionEvent.ACTION_MOVE, at.centerX(), y + dy * Math.min(i, 10) / 10, 0));
        }
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1200, android.view.MotionEvent.ACTION_UP, at.centerX(), y + dy, 0));
        StartProgram.settle(300);
    }

    /** Waits up to 15 s for the stand-in's file at the path to be downloaded (its download record finished). */
    public static boolean downloaded(String path) throws Exception {
        return await(15000, () -> {
            com.tortemex.news2.download.DownloadInfo info = unnamed.DownloadManager.getInstance().getDownloadInfo(NewsServer.address() + path);
            return info != null && info.isFinished();
        });
    }

    /** The view's rectangle in its window (as laid out last). */
    public static android.graphics.Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The first view below the given one (itself included) with the id that is shown and has a height, or null. */
    public static View shown(View view, int id) {
        return first(view, v -> v.getId() == id && v.isShown() && v.getHeight() > 0);
    }

    /** The first view below the given one (itself included) of the type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        return (T) first(view, type::isInstance);
    }

    /** The first view below the given one (itself included) that is wanted, or null. */
    private static View first(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The items of the channel's first list page, parsed with the program's own list parser. */
    public static List<ChannelItemBean> listItems(String channelId) throws Exception {
        return ApiUrls.channelListParser().parse(get("/list?id=" + channelId + "&page=1")).get(0).getItem();
    }

    /** Taps the item of the channel's list, as the channel fragment's item click does; the intent it starts. */
    public static Intent openItem(String channelName, String channelId, ChannelItemBean item) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelItemBinder.openItem(list, item, null,
                new Channel(channelName, NewsServer.address() + "/list?id=" + channelId, channelId), new View(list), 0);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Taps the row of the channel's list whose document id or title is the given one and builds the page it starts. */
    public static <T extends Activity> T openFromList(String channelName, String channelId, String idOrTitle,
            Class<T> expected) throws Exception {
        ChannelItemBean row = null;
        for (ChannelItemBean item : listItems(channelId)) {
            if (idOrTitle.equals(item.getDocumentId()) || idOrTitle.equals(item.getTitle())) {
                row = item;
            }
        }
        assertNotNull(idOrTitle, row);
        Intent started = openItem(channelName, channelId, row);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Waits up to 15 s until the article page hands its web view the document; the document, or null. */
    public static DocBody document(Activity page) throws Exception {
        await(15000, () -> {
            WebView web = find(page.getWindow().getDecorView(), WebView.class);
            return web != null && shadowOf(web).getJavascriptInterface("datas") != null;
        });
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        return web == null ? null : (DocBody) shadowOf(web).getJavascriptInterface("datas");
    }

    /** Waits for the document on the page; then the web view finishes loading it, as it does on a device. */
    public static DocBody loaded(Activity page) throws Exception {
        assertNotNull("the document reaches the page", document(page));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return (DocBody) shadowOf(web).getJavascriptInterface("datas");
    }

    /** Signs in on the login screen as the user does (account, password, the login button); waits up to 15 s for it to close. */
    public static void signIn(Activity login, String account, String password) throws Exception {
        ((TextView) login.findViewById(R.id.ul_input_user_account)).setText(account);
        ((TextView) login.findViewById(R.id.ul_input_user_password)).setText(password);
        login.findViewById(R.id.ul_button_login).performClick();
        await(15000, login::isFinishing);
    }

    /** The colour of a mark drawn as a plain shape (a placeholder): one colour for each of its states. */
    public static int colour(View mark) {
        return ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) mark).getDrawable()).getColor().getDefaultColor();
    }

    /** The colour in the middle of what the view draws. */
    public static int drawnCentre(View view) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }

    /** The screenshot's highest contrast inside the view against the ground at its top left corner. */
    public static double seen(java.io.File shot, View view) {
        android.graphics.Bitmap seen = android.graphics.BitmapFactory.decodeFile(shot.getPath());
        android.graphics.Rect at = Ui.rect(view);
        double most = 0;
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                most = Math.max(most, Ui.contrast(seen.getPixel(x, y), seen.getPixel(at.left, at.top)));
            }
        }
        return most;
    }

    /** The contrast ratio of two colours (WCAG: 1 for the same, 21 for black on white). */
    public static double contrast(int one, int other) {
        double[] light = {luminance(one), luminance(other)};
        return (Math.max(light[0], light[1]) + 0.05) / (Math.min(light[0], light[1]) + 0.05);
    }

    private static double luminance(int color) {
        double[] c = {android.graphics.Color.red(color) / 255.0, android.graphics.Color.green(color) / 255.0,
                android.graphics.Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** The phone's network: Wi-Fi, or none. */
    public static void network(boolean wifi) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED) : null);
    }
}
