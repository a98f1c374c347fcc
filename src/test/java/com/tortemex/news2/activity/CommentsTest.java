package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.Ui;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.widget.LikeHeartView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserAccountStore;

/**
 * The comments of an article: CommentsActivity opened as its callers open it lists the comments the
 * server holds; a comment written in the editor is sent, kept by the server and listed at once and
 * when the page opens again, as is a reply to it, whose row opens the comment's replies (as does the row counting the replies
 * past those listed); one sent on the article page can be replied to at once; the heart of a row likes the comment on the server, as does the heart of
 * the comment on its writer's page, which holds the like, and my picture under 赞过, when opened again; a row's mark there
 * opens its menu (举报, 分享, 取消; on my own page 删除 too), each doing its job.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static final String DOC = "comments-test-doc";

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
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

    private static String listText(CommentsActivity activity) {
        return sheetText(activity, "comments");
    }

    /** The text of the page's sheet with the tag: "comments" (the list) or "comment" (a comment's replies, or the editor). */
    private static String sheetText(CommentsActivity activity, String tag) {
        android.support.v4.app.Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (sheet == null || sheet.getView() == null) {
            return "";
        }
        View root = sheet.getView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return Ui.texts(root);
    }

    @Test
    public void writtenCommentAndItsReplyAreStoredAndTheReplyOpensTheReplies() throws Exception {
        UserAccountStore.getInstance().edit().setUid("u-comments").setToken("t-comments").setNickname("读者甲").save();
        final CommentsActivity first = Robolectric.buildActivity(CommentsActivity.class, intent()).setup().get();
        Ui.await(2000, () -> false);

        send(first, "这篇写得好 <b>");
        assertTrue("the sent comment is put in the open list", listText(first).contains("这篇写得好  b"));

        // a reply to its row at once (the row tapped), listed under it there and when the page opens again; its row opens the comment's replies
        write(first, Ui.findText(first.getSupportFragmentManager().findFragmentByTag("comments").getView(), "这篇写得好  b"), "同意");
        assertReplies(first);

        String kept = Ui.get("/comment/list?comments_url=" + DOC + "&page=1");
        assertTrue(kept, kept.contains("这篇写得好  b") && kept.contains("u-comments"));

        final CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, intent()).setup().get();
        assertTrue(listText(again), Ui.await(8000, () -> listText(again).contains("同意") && listText(again).contains("没有更多了")));
        assertTrue(listText(again), listText(again).contains("读者甲"));
        assertReplies(again);
    }

    /**
     * The editor's 更多 → 拍照: the camera is given the file provider's content address of the photo to write (Android 7
     * and later refuse to start it with a file:// one), with leave to write there.
     */
    @Test
    public void theEditorsCameraWritesThroughTheFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        UserAccountStore.getInstance().edit().setUid("u-comments").setToken("t-comments").setNickname("读者甲").save();
        CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, intent()).setup().get();
        Ui.click(page.getSupportFragmentManager().findFragmentByTag("comments").getView().findViewById(R.id.bottom_writer_comment));
        assertTrue("the editor opens", Ui.await(5000, () -> page.getSupportFragmentManager().findFragmentByTag("comment") != null
                && page.getSupportFragmentManager().findFragmentByTag("comment").getView() != null));
        View writer = page.getSupportFragmentManager().findFragmentByTag("comment").getView();
        writer.findViewById(R.id.comment_write_more).performClick();
        Ui.settle(100);
        writer.findViewById(R.id.layout_camera).performClick();
        Intent taken = shadowOf(page).getNextStartedActivity();
        android.net.Uri photo = taken.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.toString(), "content", photo.getScheme());
        assertTrue((taken.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (java.io.OutputStream out = page.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
    }

    /** Taps the reply 同意 in the page's list: its comment's replies page shows 关闭, the comment and the reply once. */
    private static void assertReplies(CommentsActivity page) throws Exception {
        Ui.click(Ui.findText(page.getSupportFragmentManager().findFragmentByTag("comments").getView(), "同意"));
        Ui.await(8000, () -> sheetText(page, "comment").contains("没有更多了"));
        String replies = sheetText(page, "comment");
        assertTrue(replies, replies.startsWith("关闭\n读者甲\n") && replies.endsWith("\n这篇写得好  b\n回复\n更多\n读者甲\n同意\n♥\n更多\n没有更多了\n写评论\n"));
    }

    /** Writes and sends a comment in the editor of the open page. */
    private static void send(CommentsActivity page, String text) throws Exception {
        CommentListFragment list = (CommentListFragment) page.getSupportFragmentManager().findFragmentByTag("comments");
        write(page, list.getView().findViewById(R.id.bottom_writer_comment), text);
    }

    /** Taps the view (the write box, or a comment: a reply to it) and sends the text written in the editor it opens. */
    private static void write(CommentsActivity page, View tapped, String text) throws Exception {
        Ui.click(tapped);
        assertTrue("the editor opens", Ui.await(5000, () -> page.getSupportFragmentManager().findFragmentByTag("comment") != null
                && page.getSupportFragmentManager().findFragmentByTag("comment").getView() != null));
        final NormalCommentWriteFragment writer =
                (NormalCommentWriteFragment) page.getSupportFragmentManager().findFragmentByTag("comment");
        ((EditText) writer.getView().findViewById(R.id.comment_write_edit)).setText(text);
        writer.getView().findViewById(R.id.comment_write_send).performClick();
        assertTrue("the server kept the comment", Ui.await(8000, () -> !writer.isAdded()));
    }

    /** A comment with more replies than listed under it: a row after the listed ones counts the rest and opens its replies page. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aCommentsRowOfMoreRepliesOpensItsRepliesPage() throws Exception {
        String doc = "comments-more-doc";
        String sent = Ui.get("/comment/send?docUrl=" + doc + "&nickname=" + java.net.URLEncoder.encode("楼主", "UTF-8")
                + "&content=" + java.net.URLEncoder.encode("回复很多的一条", "UTF-8"));
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"comment_id\":\"(\\d+)\"").matcher(sent);
        assertTrue(sent, id.find());
        for (int i = 1; i <= 21; i++) { // the list gives the first 20 under it
            Ui.get("/comment/send?docUrl=" + doc + "&quoteId=" + id.group(1) + "&content=" + java.net.URLEncoder.encode("第" + i + "条回复", "UTF-8"));
        }
        final CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, intent(doc)).setup().get();
        String more = page.getString(R.string.comment_more_num, "1");
        CommentListFragment sheet = (CommentListFragment) page.getSupportFragmentManager().findFragmentByTag("comments");
        assertTrue(listText(page), Ui.await(8000, () -> listText(page).contains("第1条回复")));
        String texts = listText(page);
        assertTrue(texts, texts.contains("第20条回复\n") && texts.indexOf("第20条回复") < texts.indexOf(more) && !texts.contains("第21条回复"));

        Ui.click(Ui.findText(sheet.getView(), more));
        assertTrue(sheetText(page, "comment"), Ui.await(8000, () -> sheetText(page, "comment").contains("第1条回复")));
        String replies = sheetText(page, "comment");
        assertTrue(replies, replies.startsWith("关闭\n楼主\n") && replies.contains("回复很多的一条"));
    }

    /**
     * The replies page of my comment: a reply's 更多 opens its menu, whose 回复 replies to it, listed there; the header's
     * menu acts on my comment even after a reply was tapped; 删除 takes my reply off the page, the server and the page
     * opened again, and on the header deletes my comment at the server and closes the page.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theRepliesPagesMenuActsOnTheCommentItWasOpenedOn() throws Exception {
        UserAccountStore.getInstance().edit().setUid("u-menu").setToken("t-menu").setNickname("读者丁").save();
        String doc = "replies-menu-doc";
        String main = sent(doc, "u-menu", "我的评论", null);
        String other = sent(doc, "u-other", "别人的回复", main);
        sent(doc, "u-menu", "我的回复", main);
        CommentsActivity page = openReplies(doc);

        write(page, menu(page, "comment", "别人的回复").findViewById(R.id.comment_menu_reply), "回复别人");
        assertTrue(sheetText(page, "comment"), sheetText(page, "comment").contains("读者丁\n回复别人\n")
                && Ui.get("/comment/list?comments_url=" + doc + "&pid=" + other + "&page=1").contains("回复别人"));
        Ui.click(menu(page, "comment", "我的评论").findViewById(R.id.comment_menu_copy));
        assertEquals("我的评论", ((android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

        Ui.click(menu(page, "comment", "我的回复").findViewById(R.id.comment_menu_delete));
        assertTrue(sheetText(page, "comment"), !sheetText(page, "comment").contains("我的回复") && sheetText(page, "comment").contains("别人的回复"));
        assertTrue(Ui.await(5000, () -> !Ui.get("/comment/list?comments_url=" + doc + "&pid=" + main + "&page=1").contains("我的回复")));
        CommentsActivity again = openReplies(doc);
        assertTrue(sheetText(again, "comment"), !sheetText(again, "comment").contains("我的回复") && sheetText(again, "comment").contains("回复别人"));

        Ui.click(menu(again, "comment", "我的评论").findViewById(R.id.comment_menu_delete));
        assertTrue(Ui.await(5000, () -> !Ui.get("/comment/list?comments_url=" + doc + "&page=1").contains("我的评论")));
        assertTrue("the page closes, and the comments with it", Ui.await(2000, () -> again.getSupportFragmentManager().findFragmentByTag("comment") == null
                && again.getSupportFragmentManager().findFragmentByTag("comments") == null));
    }

    /** A comment kept by the server (a reply when quoteId is given); its id. */
    private static String sent(String doc, String guid, String content, String quoteId) throws Exception {
        String sent = Ui.get("/comment/send?docUrl=" + doc + "&guid=" + guid + "&content=" + java.net.URLEncoder.encode(content, "UTF-8")
                + (quoteId == null ? "" : "&quoteId=" + quoteId));
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"comment_id\":\"(\\d+)\"").matcher(sent);
        assertTrue(sent, id.find());
        return id.group(1);
    }

    /** The comments of the document opened, the first reply tapped: the page, its replies page open. */
    private static CommentsActivity openReplies(String doc) throws Exception {
        CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, intent(doc)).setup().get();
        assertTrue(listText(page), Ui.await(8000, () -> listText(page).contains("别人的回复")));
        Ui.click(Ui.findText(page.getSupportFragmentManager().findFragmentByTag("comments").getView(), "别人的回复"));
        assertTrue(sheetText(page, "comment"), Ui.await(8000, () -> sheetText(page, "comment").contains("没有更多了")));
        return page;
    }

    /** Taps the 更多 of the row that shows the text on the page's sheet with the tag ("comments" or "comment"); the menu it opens. */
    private static View menu(CommentsActivity page, String tag, String text) {
        sheetText(page, tag); // laid out
        Ui.click(Ui.rowOf(Ui.findText(page.getSupportFragmentManager().findFragmentByTag(tag).getView(), text)).findViewById(R.id.comment_share_main));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the menu opens", menu != null && menu.isShowing());
        return menu.getContentView();
    }

    @Test
    public void commentSentUnderTheHotBlockShowsFirstAmongTheNewest() throws Exception {
        UserAccountStore.getInstance().edit().setUid("u-hot").setToken("t-hot").setNickname("读者丙").save();
        final CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, intent("sy0001")).setup().get();
        assertTrue(listText(page), Ui.await(8000, () -> listText(page).contains("最新评论")));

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
    public void aCommentSentOnTheArticlePageIsRewardedAndItsRowRepliedTo() throws Exception {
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
        // the comment's row, tapped at once, is replied to: the reply is kept under it
        android.widget.ListView list = page.findViewById(R.id.detail_list);
        list.setSelection(list.getCount() - 1);
        Ui.settle(200);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = Ui.texts(list.getChildAt(i)).contains("附近老人吃饭") ? list.getChildAt(i) : row;
        }
        Ui.click(row);
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_menu_reply));
        ((EditText) page.findViewById(R.id.detail_comment_editText)).setText("同意");
        page.findViewById(R.id.detail_submit_comment_button).performClick();
        assertTrue(Ui.await(5000, () -> Ui.get("/comment/list?comments_url=sy0003&page=1&hasChild=1").matches(
                ".*社区食堂开业，附近老人吃饭方便多了[^\\]]*\"children\":\\{\"comments\":\\[[^\\]]*同意.*")));

        // opened again: one row under the comment counts its reply; tapped, it lists the reply there once
        page.finish();
        DocDetailActivity again = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        Ui.loaded(again);
        Ui.await(8000, () -> commentsShown(again).contains("社区食堂开业"));
        String shown = commentsShown(again);
        assertTrue(shown, shown.startsWith("社区食堂开业，附近老人吃饭方便多了\n") && !shown.contains("同意")
                && shown.indexOf("查看全部1条评论") > 0 && shown.indexOf("查看全部") == shown.lastIndexOf("查看全部"));
        Ui.click(Ui.findText(again.findViewById(R.id.detail_list), "查看全部1条评论"));
        assertTrue(commentsShown(again), Ui.await(5000, () -> commentsShown(again).contains("同意")));
        shown = commentsShown(again);
        assertTrue(shown, shown.indexOf("同意") == shown.lastIndexOf("同意") && !shown.contains("查看全部"));
    }

    /** The article page's list scrolled to its end: its text from my comment on. */
    private static String commentsShown(DocDetailActivity page) {
        android.widget.ListView list = page.findViewById(R.id.detail_list);
        list.setSelection(list.getCount() - 1);
        Ui.texts(page); // laid out as the next frame would
        String texts = Ui.texts(list);
        return texts.substring(Math.max(0, texts.indexOf("社区食堂开业，附近老人吃饭方便多了")));
    }

    /** 写评论 on the article page: the box shows its field, and 评论须知, 发送 and 取消 in one row on screen. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theArticlesCommentBoxShowsItsButtonsInARow() throws Exception {
        DocDetailActivity page = Ui.openFromList("头条", "sy", "sy0001", DocDetailActivity.class);
        Ui.document(page);
        Ui.click(page.findViewById(R.id.detail_tabbar).findViewById(R.id.bottom_writer_comment));
        String shown = Ui.texts(page);
        com.tortemex.news2.StartProgram.screenshot(page, new java.io.File("target/comment-box.png"));
        assertTrue(shown, shown.contains("评论须知\n发送\n取消"));
        View field = page.findViewById(R.id.detail_comment_editText);
        int[] under = new int[2];
        field.getLocationInWindow(under);
        int width = page.getWindow().getDecorView().getWidth();
        for (int id : new int[] {R.id.policy_text, R.id.detail_submit_comment_button, R.id.detail_close_commment_button}) {
            View button = page.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue("in the row under the field, on screen", button.getTop() == page.findViewById(R.id.policy_text).getTop()
                    && at[1] >= under[1] + field.getHeight() && at[0] >= 0 && at[0] + button.getWidth() <= width);
        }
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
        assertTrue(listText(page), Ui.await(8000, () -> firstHeart(page) != null));
        LikeHeartView heart = firstHeart(page);
        assertEquals("5", likes(heart));

        heart.performClick();
        assertEquals("6", likes(heart));
        assertTrue(Ui.await(5000, () -> Ui.get("/comment/list?comments_url=sy0002&page=1").contains("\"uptimes\":\"6\"")));

        // opened again, the row shows the server's count and that the user liked it
        final CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, intent("sy0002")).setup().get();
        assertTrue(listText(again), Ui.await(8000, () -> firstHeart(again) != null));
        LikeHeartView liked = firstHeart(again);
        assertEquals("6", likes(liked));
        liked.performClick();
        assertEquals("5", likes(liked));
        assertTrue("a second tap takes the like back",
                Ui.await(5000, () -> Ui.get("/comment/list?comments_url=sy0002&page=1").contains("\"uptimes\":\"5\"")));
    }

    /**
     * A row's 更多 mark opens its comment's menu; 回复 there replies to that comment (listed under it), and 删除 on my own
     * comment removes it from the sheet, at the server and when the page opens again.
     */
    @Test
    public void aRowsMarkOpensItsMenuWhoseReplyAndDeleteLast() throws Exception {
        String doc = "comments-menu-doc";
        sent(doc, "u-other", "别人的一条", null);
        UserAccountStore.getInstance().edit().setUid("u-menu").setToken("t-menu").setNickname("读者丁").save();
        final CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, intent(doc)).setup().get();
        assertTrue(listText(page), Ui.await(8000, () -> listText(page).contains("别人的一条")));
        send(page, "我要删掉的一条");

        View menu = menu(page, "comments", "别人的一条");
        assertEquals("回复\n复制\n分享\n举报\n", Ui.texts(menu));
        write(page, menu.findViewById(R.id.comment_menu_reply), "回复楼主");
        String replied = "别人的一条\n♥\n更多\n读者丁\n回复楼主\n";
        assertTrue(listText(page), listText(page).contains(replied));

        assertTrue(Ui.get("/comment/list?comments_url=" + doc + "&page=1").contains("我要删掉的一条"));
        menu = menu(page, "comments", "我要删掉的一条");
        assertEquals("回复\n复制\n分享\n举报\n删除\n", Ui.texts(menu));
        Ui.click(menu.findViewById(R.id.comment_menu_delete));
        assertTrue(listText(page), !listText(page).contains("我要删掉的一条") && listText(page).contains(replied));
        assertTrue("the server lost it", Ui.await(5000, () -> !Ui.get("/comment/list?comments_url=" + doc + "&page=1").contains("我要删掉的一条")));

        final CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, intent(doc)).setup().get();
        assertTrue(listText(again), Ui.await(8000, () -> listText(again).contains(replied)));
        assertTrue(listText(again), !listText(again).contains("我要删掉的一条"));
    }

    /** A comment's replies page, fresh: the header's 回复 replies to that comment, kept under it at the stand-in and listed on the page. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theRepliesPagesHeaderReplyRepliesToItsComment() throws Exception {
        UserAccountStore.getInstance().edit().setUid("u-header").setToken("t-header").setNickname("读者戊").save();
        String doc = "replies-header-doc";
        String main = sent(doc, "u-other", "楼主的评论", null);
        sent(doc, "u-other", "别人的回复", main);
        CommentsActivity page = openReplies(doc);

        sheetText(page, "comment"); // laid out
        write(page, Ui.rowOf(Ui.findText(page.getSupportFragmentManager().findFragmentByTag("comment").getView(), "楼主的评论"))
                .findViewById(R.id.comment_replay_main), "回复楼主");
        String kept = Ui.get("/comment/list?comments_url=" + doc + "&pid=" + main + "&page=1");
        assertTrue("kept as a reply to 楼主的评论: " + kept, kept.contains("回复楼主"));
        String shown = sheetText(page, "comment");
        assertTrue(shown, shown.contains("读者戊\n回复楼主\n"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aHeartOnAWritersPageCountsTheLikeAndHoldsIt() throws Exception {
        DocDetailActivity article = signedInArticle();
        UserMainActivity writer = openWriter(article, "老街坊", "昨晚雨确实很大。");
        Ui.settle(1000); // (the list's next page, empty, answered before the tap, as a reader's tap comes a moment later)
        LikeHeartView heart = writersHeart(writer);
        int notLiked = ((TextView) heart.getChildAt(0)).getCurrentTextColor();
        assertEquals("3", likes(heart));
        heart.performClick();
        assertEquals("4", likes(heart));
        assertTrue(Ui.await(5000, () -> Ui.get("/user/main?guid=10002&page=1&type=1").contains("\"like_num\":\"4\"")));

        // the writer's page opened again holds the like
        Ui.settle(2000); // (the reopening below comes a moment later, as a reader's would)
        assertEquals("my picture under 赞过", 0xffc2185b, likerColour(heart));
        writer.finish();
        UserMainActivity again = openWriter(article, "老街坊", "昨晚雨确实很大。");
        Ui.texts(again);
        com.tortemex.news2.StartProgram.screenshot(again, new java.io.File("target/writer-page-liked.png"));
        LikeHeartView held = writersHeart(again);
        assertEquals("4", likes(held));
        assertTrue("the heart shows liked", notLiked != ((TextView) held.getChildAt(0)).getCurrentTextColor());
        assertEquals("my picture under 赞过", 0xffc2185b, likerColour(held));
    }

    /**
     * A writer's page: a row's mark opens its menu, 举报, 分享, 取消 on screen: 分享 hands the row's article to the share panel,
     * 举报 opens the row's report page, 取消 closes the menu.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRowsMarkOnAWritersPageOpensItsMenu() throws Exception {
        UserMainActivity writer = openWriter(signedInArticle(), "老街坊", "昨晚雨确实很大。");
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"comment_id\":\"(\\d+)\",\"comment_contents\":\"昨晚雨确实很大。\"")
                .matcher(Ui.get("/user/main?guid=10002&page=1&type=1"));
        assertTrue(id.find());
        View menu = writersMenu(writer, "昨晚雨确实很大。", "举报\n分享\n取消\n", "target/writer-menu.png");

        Ui.click(Ui.findText(menu, "分享"));
        android.app.Dialog panel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the share panel opens, the menu closes", panel != null && panel.isShowing()
                && !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        panel.findViewById(R.id.copy_link_share).performClick();
        Ui.settle(200);
        String copied = ((android.content.ClipboardManager) writer.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("https://share.news.example/u/10002/" + id.group(1) + "?"));

        Ui.click(Ui.findText(writersMenu(writer, "昨晚雨确实很大。", "举报\n分享\n取消\n", "target/writer-menu.png"), "举报"));
        com.tortemex.news2.advertise.MallDetailActivity report = Ui.next(writer, com.tortemex.news2.advertise.MallDetailActivity.class);
        // the page as the web view asks it (its words percent-encoded)
        String url = shadowOf(Ui.find(report.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("comment_id=" + id.group(1)) && Ui.get(new java.net.URI(unnamed.UrlBuilder.toServer(url)).toASCIIString()).contains("<p>昨晚雨确实很大。</p><p>举报人：晨跑的人</p>"));
        Ui.settle(500);
        com.tortemex.news2.StartProgram.screenshot(report, new java.io.File("target/writer-menu-report.png"));

        menu = writersMenu(writer, "昨晚雨确实很大。", "举报\n分享\n取消\n", "target/writer-menu.png");
        Ui.click(Ui.findText(menu, "取消"));
        assertTrue("取消 closes the menu", !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A writer's page: 举报 of a row whose text holds "&" and "#" opens the report page with the row's whole text. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aWritersRowsReportPageGetsTheRowsWholeText() throws Exception {
        String text = "红队&蓝队#今晚谁赢？";
        sent("sy0002", "10002", text, null);
        UserMainActivity writer = openWriter(signedInArticle(), "老街坊", text);
        Ui.click(Ui.findText(writersMenu(writer, text, "举报\n分享\n取消\n", "target/writer-menu.png"), "举报"));
        com.tortemex.news2.advertise.MallDetailActivity report = Ui.next(writer, com.tortemex.news2.advertise.MallDetailActivity.class);
        Ui.settle(500);
        com.tortemex.news2.StartProgram.screenshot(report, new java.io.File("target/writer-report-whole-text.png"));
        String url = report.getIntent().getStringExtra("URL");
        assertEquals(url, text, android.net.Uri.parse(url).getQueryParameter("content"));
    }

    /** My own page (signed in): a row's menu also shows 删除, which takes my comment off the page and the stand-in. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void onMyOwnPageARowsMenuDeletesMyComment() throws Exception {
        sent("sy0001", "10001", "我要从主页删掉的一条", null);
        UserMainActivity mine = openWriter(signedInArticle(), "晨跑的人", "我要从主页删掉的一条");
        View menu = writersMenu(mine, "我要从主页删掉的一条", "举报\n分享\n删除\n取消\n", "target/writer-menu-mine.png");
        Ui.click(Ui.findText(menu, "删除"));
        assertTrue("the stand-in lost it", Ui.await(5000, () -> !Ui.get("/user/main?guid=10001&page=1&type=1").contains("我要从主页删掉的一条")));
        assertTrue(Ui.texts(mine), Ui.await(2000, () -> !Ui.texts(mine).contains("我要从主页删掉的一条") && Ui.texts(mine).contains("预警解除了，终于可以出门了。")));
    }

    /**
     * Another user's page with more rows than fit (the list asks for its next page): finger drags up fold the header to
     * the toolbar and read the 评论 list down to its last row, whose mark opens its menu; drags down bring the list back
     * to its top, where one more opens the header again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aWritersPageIsReadDownToItsLastRowAndBackByFinger() throws Exception {
        for (int i = 1; i <= 12; i++) {
            sent("sy0002", "10002", "老街坊说的第" + i + "句", null);
        }
        UserMainActivity writer = openWriter(signedInArticle(), "老街坊", "老街坊・老城区居民");
        View header = writer.findViewById(R.id.header);
        float folded = writer.findViewById(R.id.top_bar).getHeight() - writer.findViewById(R.id.layout_user_main_head).getHeight();
        Ui.drag(middleRow(writer), -300);
        assertEquals("the header folds to the toolbar", folded, header.getTranslationY(), 0.5);
        for (int i = 0; i < 20 && shownWhole(writer, "昨晚雨确实很大。") == null; i++) {
            Ui.drag(middleRow(writer), -300);
        }
        com.tortemex.news2.StartProgram.screenshot(writer, new java.io.File("target/writer-read-down.png"));
        assertTrue("the last row stands whole on screen, the header folded", shownWhole(writer, "昨晚雨确实很大。") != null && header.getTranslationY() == folded);
        Ui.click(Ui.findText(writersMenu(writer, "昨晚雨确实很大。", "举报\n分享\n取消\n", "target/writer-last-row-menu.png"), "取消"));

        android.widget.ListView list = Ui.find(writer.findViewById(R.id.viewpager), android.widget.ListView.class);
        for (int i = 0; i < 20 && list.canScrollVertically(-1); i++) {
            Ui.drag(middleRow(writer), 300);
        }
        assertTrue("back at the list's top, the header still folded", !list.canScrollVertically(-1) && header.getTranslationY() == folded);
        Ui.drag(middleRow(writer), 300);
        com.tortemex.news2.StartProgram.screenshot(writer, new java.io.File("target/writer-header-reopened.png"));
        assertEquals("a drag down at the top opens the header", 0f, header.getTranslationY(), 0.5);
        assertEquals(Ui.rect(header).bottom, Ui.rect(writer.findViewById(R.id.viewpager)).top);
    }

    /** The row of the writer's page's list under the middle of the screen, for a finger to drag. */
    private static View middleRow(UserMainActivity writer) {
        Ui.texts(writer);
        ViewGroup list = Ui.find(writer.findViewById(R.id.viewpager), android.widget.ListView.class);
        int middle = writer.getWindow().getDecorView().getHeight() / 2;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.rect(list.getChildAt(i)).top <= middle && Ui.rect(list.getChildAt(i)).bottom > middle) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row in the middle of the screen");
    }

    /** The writer's page's row showing the text if it stands whole between the header and the bar at the screen's bottom, else null. */
    private static View shownWhole(UserMainActivity writer, String text) {
        Ui.texts(writer);
        View shown = Ui.findText(writer.findViewById(R.id.viewpager), text);
        if (shown == null) {
            return null;
        }
        android.graphics.Rect row = Ui.rect(Ui.rowOf(shown));
        return row.top >= Ui.rect(writer.findViewById(R.id.header)).bottom
                && row.bottom <= Ui.rect(writer.findViewById(R.id.user_main_bottom)).top ? shown : null;
    }

    /** From the start, signed in as 晨跑的人: the 头条 list's row of 城市：暴雨预警解除 tapped, the article page with its comments. */
    private static DocDetailActivity signedInArticle() throws Exception {
        android.app.Activity main = com.tortemex.news2.StartProgram.start(8000);
        Ui.signIn(Robolectric.buildActivity(com.tortemex.news2.usercenter.activity.AccountLoginActivity.class, new Intent()).setup().get(),
                "13800000001", "reader01pass");
        Ui.waitForText(main, "城市：暴雨预警解除");
        // the list's row of the article (the carousel's slide above it shows the same title)
        RecyclerView list = Ui.listOf(Ui.findText(main.getWindow().getDecorView(), "城市：暴雨预警解除"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.hasOnClickListeners() && Ui.texts(row).startsWith("城市：暴雨预警解除")) {
                row.performClick();
                break;
            }
        }
        DocDetailActivity article = Ui.next(main, DocDetailActivity.class);
        Ui.loaded(article);
        Ui.waitForText(article, "昨晚雨确实很大。");
        return article;
    }

    /**
     * Taps the mark of the writer's page's row showing the text: the menu it opens (laid out on the page's width, drawn
     * into the file), its words the ones given, each with a size to tap and read on the menu's ground.
     */
    private static View writersMenu(UserMainActivity writer, String text, String words, String shot) throws Exception {
        Ui.texts(writer);
        Ui.click(inWritersRow(writer, text, R.id.share_btn));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the menu opens", menu != null && menu.isShowing());
        View root = menu.getContentView().getRootView();
        int width = writer.getWindow().getDecorView().getWidth();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, width, root.getMeasuredHeight());
        com.tortemex.news2.StartProgram.screenshot(root, new java.io.File(shot));
        assertEquals(words, Ui.texts(root));
        for (String word : words.split("\n")) {
            View shown = Ui.findText(root, word);
            assertTrue(word + ": a size to tap, read on its ground", shown.getHeight() >= writer.getResources().getDisplayMetrics().density * 40
                    && Ui.seen(new java.io.File(shot), shown) >= 4.5);
        }
        return menu.getContentView();
    }

    /** The colour in the middle of the only picture under 赞过 in the heart's row (data/images: pink.png is mine). */
    private static int likerColour(View heart) {
        View row = heart;
        while (row.findViewById(R.id.fresh_news_praise_list) == null) {
            row = (View) row.getParent();
        }
        ViewGroup icons = (ViewGroup) row.findViewById(R.id.fresh_news_praise_icon_list);
        assertTrue("赞过 shows one picture", row.findViewById(R.id.fresh_news_praise_list).isShown() && icons.getChildCount() == 1);
        return Ui.drawnCentre(icons.findViewById(R.id.user_head_img));
    }

    /** The avatar of the writer's comment on the article page, tapped: the writer's page it opens, showing the text. */
    private static UserMainActivity openWriter(DocDetailActivity article, String name, String text) throws Exception {
        View comment = Ui.findText(article.findViewById(R.id.detail_list), name);
        while (comment.findViewById(R.id.commenter_head_wrap) == null) {
            comment = (View) comment.getParent();
        }
        comment.findViewById(R.id.commenter_head_wrap).performClick();
        UserMainActivity writer = Ui.next(article, UserMainActivity.class);
        Ui.waitForText(writer, text);
        return writer;
    }

    /** The heart of the writer's page's row of the comment 昨晚雨确实很大。 */
    private static LikeHeartView writersHeart(UserMainActivity writer) {
        return (LikeHeartView) inWritersRow(writer, "昨晚雨确实很大。", R.id.like_heart_view);
    }

    /** The view with the id in the writer's page's row that shows the text. */
    private static View inWritersRow(UserMainActivity writer, String text, int id) {
        View row = Ui.findText(writer.findViewById(R.id.viewpager), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }
}
