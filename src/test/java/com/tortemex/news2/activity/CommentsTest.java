package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.widget.LikeHeartView;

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
 * server holds; a comment written in the editor is sent, kept by the server and listed at once and
 * when the page opens again; the heart of a row likes the comment on the server.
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
        return intent(DOC);
    }

    private static Intent intent(String doc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra("comments_url", doc);
        intent.putExtra("title", "评论测试");
        intent.putExtra("doc_url", "https://api.news.example/doc?aid=" + doc);
        intent.putExtra("document_id", doc);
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

    /** Writes and sends a comment in the editor of the open page. */
    private static void send(CommentsActivity page, String text) throws Exception {
        CommentListFragment list = (CommentListFragment) page.getSupportFragmentManager().findFragmentByTag("comments");
        list.getView().findViewById(R.id.bottom_writer_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final NormalCommentWriteFragment writer =
                (NormalCommentWriteFragment) page.getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) writer.getView().findViewById(R.id.comment_write_edit)).setText(text);
        writer.getView().findViewById(R.id.comment_write_send).performClick();
        assertTrue("the server kept the comment", await(8000, () -> !writer.isAdded()));
    }

    @Test
    public void commentSentUnderTheHotBlockShowsFirstAmongTheNewest() throws Exception {
        UserAccountStore.getInstance().edit().setUid("u-hot").setToken("t-hot").setNickname("读者丙").save();
        final CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, intent("sy0001")).setup().get();
        assertTrue(listText(page), await(8000, () -> listText(page).contains("最新评论")));

        send(page, "热门下面也能看到");

        String texts = listText(page);
        int latest = texts.indexOf("最新评论");
        // the hot block (most liked first) stays on top; the new comment leads the newest
        assertTrue(texts, texts.indexOf("预警解除了，终于可以出门了。") < texts.indexOf("昨晚雨确实很大。")
                && texts.indexOf("昨晚雨确实很大。") < latest);
        String newest = texts.substring(latest);
        assertTrue(texts, newest.contains("读者丙\n热门下面也能看到") && newest.indexOf("热门下面也能看到") < newest.indexOf("昨晚雨确实很大。"));
    }

    @Test
    public void aCommentSentOnTheArticlePageIsRewarded() throws Exception {
        UserAccountStore.getInstance().edit().setUid("10001").setToken("token-10001").setNickname("晨跑的人").save();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DocDetailActivity.class);
        open.putExtra("extra.com.ifeng.news2.id", "https://api.news.example/doc?aid=sy0003");
        DocDetailActivity page = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        Ui.settle(3000);
        Ui.click(page.findViewById(R.id.detail_tabbar).findViewById(R.id.bottom_writer_comment));
        ((EditText) page.findViewById(R.id.detail_comment_editText)).setText("社区食堂开业，附近老人吃饭方便多了");
        page.findViewById(R.id.detail_submit_comment_button).performClick();
        // the reward the server answered shows over the page
        assertTrue("the comment reward is shown", Ui.await(10000, () -> {
            PopupWindow reward = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return reward != null && reward.isShowing() && Ui.texts(reward.getContentView()).contains("评论奖励 +10");
        }));
    }

    /** The heart of the first comment row (in the hot block). */
    private static LikeHeartView firstHeart(CommentsActivity page) {
        listText(page);
        CommentListFragment list = (CommentListFragment) page.getSupportFragmentManager().findFragmentByTag("comments");
        ViewGroup rows = (ViewGroup) list.getView().findViewById(R.id.detail_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View heart = rows.getChildAt(i).findViewById(R.id.like_heart_view);
            if (heart != null) {
                return (LikeHeartView) heart;
            }
        }
        return null;
    }

    private static String likes(LikeHeartView heart) {
        return ((TextView) heart.getChildAt(1)).getText().toString();
    }

    @Test
    public void heartLikesTheCommentOnTheServer() throws Exception {
        final CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, intent("sy0002")).setup().get();
        assertTrue(listText(page), await(8000, () -> firstHeart(page) != null));
        LikeHeartView heart = firstHeart(page);
        assertEquals("5", likes(heart));

        heart.performClick();
        assertEquals("6", likes(heart));
        assertTrue(await(5000, () -> get("/comment/list?comments_url=sy0002&page=1").contains("\"uptimes\":\"6\"")));

        // opened again, the row shows the server's count and that the user liked it
        final CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, intent("sy0002")).setup().get();
        assertTrue(listText(again), await(8000, () -> firstHeart(again) != null));
        LikeHeartView liked = firstHeart(again);
        assertEquals("6", likes(liked));
        liked.performClick();
        assertEquals("5", likes(liked));
        assertTrue("a second tap takes the like back",
                await(5000, () -> get("/comment/list?comments_url=sy0002&page=1").contains("\"uptimes\":\"5\"")));
    }
}
