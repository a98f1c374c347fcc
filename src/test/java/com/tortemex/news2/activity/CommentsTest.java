package com.tortemex.news2.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentListFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.NewsServer;
import unnamed.UserAccountStore;

/**
 * The comments of an article: CommentsActivity opened as its callers open it lists the comments the
 * server holds; a comment written in the editor is sent, kept by the server and listed when the page
 * opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static final String DOC = "comments-test-doc";

    @BeforeClass
    public static void startServer() throws Exception {
        NewsServer.start(0);
        System.setProperty("news.server", NewsServer.address());
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }

    private static Intent intent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra("comments_url", DOC);
        intent.putExtra("title", "评论测试");
        intent.putExtra("doc_url", "https://api.news.example/doc?aid=" + DOC);
        intent.putExtra("document_id", DOC);
        intent.putExtra("open_writer", false);
        return intent;
    }

    private static boolean await(long millis, java.util.concurrent.Callable<Boolean> done) throws Exception {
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

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String listText(CommentsActivity activity) {
        CommentListFragment list = (CommentListFragment) activity.getSupportFragmentManager().findFragmentByTag("comments");
        StringBuilder out = new StringBuilder();
        if (list != null && list.getView() != null) {
            View root = list.getView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            texts(root, out);
        }
        return out.toString();
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(NewsServer.address() + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void writtenCommentIsStoredAndListed() throws Exception {
        UserAccountStore.getInstance().edit().setUid("u-comments").setToken("t-comments").setNickname("读者甲").save();
        final CommentsActivity first = Robolectric.buildActivity(CommentsActivity.class, intent()).setup().get();
        await(2000, () -> false);

        CommentListFragment list = (CommentListFragment) first.getSupportFragmentManager().findFragmentByTag("comments");
        list.getView().findViewById(R.id.bottom_writer_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final NormalCommentWriteFragment writer =
                (NormalCommentWriteFragment) first.getSupportFragmentManager().findFragmentByTag("comment");
        assertTrue("the editor opens", writer != null && writer.getView() != null);
        ((EditText) writer.getView().findViewById(R.id.comment_write_edit)).setText("这篇写得好 <b>");
        writer.getView().findViewById(R.id.comment_write_send).performClick();
        assertTrue("the editor closes after the server kept the comment", await(8000, () -> !writer.isAdded()));

        assertTrue("the sent comment is put in the open list", listText(first).contains("这篇写得好  b"));

        String kept = get("/comment/list?comments_url=" + DOC + "&page=1");
        assertTrue(kept, kept.contains("这篇写得好  b") && kept.contains("u-comments"));

        final CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, intent()).setup().get();
        assertTrue(listText(again), await(8000, () -> listText(again).contains("这篇写得好  b")));
        assertTrue(listText(again), listText(again).contains("读者甲"));
    }
}
