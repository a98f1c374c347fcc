package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.fragment.BeautyChannelFragment;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.widget.TagScrollView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The 美图 channel (short news): a tag of its tag row opens that tag's picture list, and a picture of
 * the list opens the picture page with the picture the server holds at the item's address; a 顶 taken
 * back there stays taken back when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    private static View clickableWithText(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() && Ui.texts(view).contains(text) ? view : null;
    }

    @Test
    public void tagOpensItsPicturesAndAPictureItsPage() throws Exception {
        // the channel's page as the news tab makes it for the server's 美图 channel, shown
        Channel channel = new Channel("美图", "https://api.news.example/list?id=beauty", "beauty");
        channel.setType("shortNews");
        final BaseFragmentActivity tab = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        final BeautyChannelFragment page = (BeautyChannelFragment) ChannelUtils.createChannelFragment(tab, channel);
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "beauty").commitNow();
        page.onVisibilityChanged(true);
        assertTrue("the tag row shows the server's tags", Ui.await(8000, () -> {
            TagScrollView<?> tags = Ui.find(tab.getWindow().getDecorView(), TagScrollView.class);
            return tags != null && tags.isShown() && Ui.texts(tags).contains("科技");
        }));

        clickableWithText(Ui.find(tab.getWindow().getDecorView(), TagScrollView.class), "科技").performClick();
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(BeautyListActivity.class.getName(), started.getComponent().getClassName());
        final BeautyListActivity list = Robolectric.buildActivity(BeautyListActivity.class, started).setup().get();
        assertTrue(Ui.texts(list.getWindow().getDecorView()), Ui.await(8000, () -> Ui.texts(list.getWindow().getDecorView()).contains("科技手机：测试结果公布")));
        AbsListView rows = Ui.find(list.getWindow().getDecorView(), AbsListView.class);
        assertTrue("the list has room on screen", rows.getHeight() > 0);
        assertTrue(Ui.texts(list.getWindow().getDecorView()), Ui.texts(list.getWindow().getDecorView()).contains("科技"));

        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            if (Ui.texts(rows.getChildAt(i)).contains("科技手机：测试结果公布")) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        // 顶 on the row raises its count and the stand-in holds it
        TextView rowSupport = (TextView) row.findViewById(R.id.txt_support_cnt);
        assertEquals("", rowSupport.getText().toString());
        Ui.click(row.findViewById(R.id.layout_support));
        assertEquals("1", rowSupport.getText().toString());
        assertTrue(Ui.await(5000, () -> Ui.get("/beauty/detail?id=tech0001").contains("\"praise\":\"1\"")));
        StartProgram.screenshot(list, new java.io.File("target/pictures-list.png"));
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(BeautyDetailAcitivty.class.getName(), detail.getComponent().getClassName());
        final BeautyDetailAcitivty picture = Robolectric.buildActivity(BeautyDetailAcitivty.class, detail).setup().get();
        assertTrue(Ui.texts(picture.getWindow().getDecorView()), Ui.await(8000, () -> Ui.texts(picture.getWindow().getDecorView()).contains("科技手机：测试结果公布")));
        View image = picture.findViewById(com.tortemex.news2.R.id.img_beauty);
        assertTrue("the picture is on the page", image.isShown() && image.getHeight() > 0);
        assertTrue(((android.widget.ImageView) image).getDrawable() != null);
        assertTrue("the bottom bar is on screen", picture.findViewById(com.tortemex.news2.R.id.detail_tabbar).getHeight() > 0);
        assertTrue(((TextView) picture.findViewById(com.tortemex.news2.R.id.detail_tabbar).findViewById(com.tortemex.news2.R.id.bottom_writer_comment)).getText().length() > 0);
        // under the picture: dislike and support, each with its count beside it, on one row; the three share marks on one row
        Ui.texts(picture);
        int[][] marks = {{com.tortemex.news2.R.id.img_tag_dislike, com.tortemex.news2.R.id.txt_dislike_cnt,
                com.tortemex.news2.R.id.img_tag_support, com.tortemex.news2.R.id.txt_support_cnt},
                {com.tortemex.news2.R.id.img_quick_share_wechat, com.tortemex.news2.R.id.img_quick_share_friend,
                        com.tortemex.news2.R.id.img_quick_share_blot}};
        for (int[] mark : marks) {
            for (int i = 1; i < mark.length; i++) {
                android.graphics.Rect before = Ui.rect(picture.findViewById(mark[i - 1]));
                android.graphics.Rect next = Ui.rect(picture.findViewById(mark[i]));
                assertTrue(before + " then " + next, next.left >= before.right && next.top < before.bottom && next.bottom > before.top);
            }
        }
        // the page shows the 顶 the stand-in holds; 踩 there takes its place, on screen and on the stand-in
        TextView support = picture.findViewById(R.id.txt_support_cnt);
        TextView dislike = picture.findViewById(R.id.txt_dislike_cnt);
        assertEquals("1", support.getText().toString());
        Ui.click(picture.findViewById(R.id.img_tag_dislike));
        assertEquals("", support.getText().toString());
        assertEquals("1", dislike.getText().toString());
        assertTrue(Ui.await(5000, () -> Ui.get("/beauty/detail?id=tech0001").matches("(?s).*\"praise\":\"0\".*\"tread\":\"1\".*")));
        // the bar's buttons are the bar's: the header under the picture holds none of its own
        StartProgram.screenshot(picture, new java.io.File("target/picture.png"));
        View header = (View) image.getParent().getParent();
        for (int id : new int[] {com.tortemex.news2.R.id.bottom_back, com.tortemex.news2.R.id.bottom_share,
                com.tortemex.news2.R.id.bottom_collection, com.tortemex.news2.R.id.bottom_writer_comment}) {
            assertNull(header.findViewById(id));
        }
    }

    /** The picture of the list on screen whose title is the given one, tapped; the picture page it opens. */
    private static BeautyDetailAcitivty openPicture(android.app.Activity main, String title) throws Exception {
        assertTrue(Ui.await(8000, () -> shownRow(main.getWindow().getDecorView(), title) != null));
        View row = shownRow(main.getWindow().getDecorView(), title);
        AbsListView rows = (AbsListView) row.getParent();
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        BeautyDetailAcitivty picture = Ui.next(main, BeautyDetailAcitivty.class);
        Ui.waitForText(picture, title);
        return picture;
    }

    /** The row of the picture list (the channel's one list) that holds the text; or null. */
    private static View shownRow(View view, String text) {
        AbsListView rows = Ui.find(view, AbsListView.class);
        for (int i = 0; rows != null && rows.isShown() && i < rows.getChildCount(); i++) {
            if (Ui.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aVoteTakenBackStaysTakenBackWhenThePageOpensAgain() throws Exception {
        android.app.Activity main = StartProgram.start(8000);
        Ui.click(Ui.findText(main.findViewById(R.id.news_channel_tabs), "美图"));
        BeautyDetailAcitivty picture = openPicture(main, "城市：暴雨预警解除");
        int notVoted = Ui.colour(picture.findViewById(R.id.img_tag_support));
        // 顶, then 顶 again takes it back
        Ui.click(picture.findViewById(R.id.img_tag_support));
        assertTrue(notVoted != Ui.colour(picture.findViewById(R.id.img_tag_support)));
        Ui.click(picture.findViewById(R.id.img_tag_support));
        assertEquals(notVoted, Ui.colour(picture.findViewById(R.id.img_tag_support)));
        picture.finish();

        BeautyDetailAcitivty again = openPicture(main, "城市：暴雨预警解除");
        Ui.texts(again);
        StartProgram.screenshot(again, new java.io.File("target/picture-vote-taken-back.png"));
        assertEquals("the page opened again shows no 顶", notVoted, Ui.colour(again.findViewById(R.id.img_tag_support)));
    }

    @Test
    public void aVotedPictureRowShownAgainKeepsItsCount() throws Exception {
        android.app.Activity main = StartProgram.start(8000);
        Ui.click(Ui.findText(main.findViewById(R.id.news_channel_tabs), "美图"));
        assertTrue(Ui.await(8000, () -> Ui.find(main.getWindow().getDecorView(), TagScrollView.class) != null
                && Ui.texts(Ui.find(main.getWindow().getDecorView(), TagScrollView.class)).contains("科技")));
        clickableWithText(Ui.find(main.getWindow().getDecorView(), TagScrollView.class), "科技").performClick();
        BeautyListActivity list = Ui.next(main, BeautyListActivity.class);
        String title = "科技芯片：产量提升";
        assertTrue(Ui.await(8000, () -> shownRow(list.getWindow().getDecorView(), title) != null));
        // 顶 on the row: one more than the server's count (none)
        View row = shownRow(list.getWindow().getDecorView(), title);
        Ui.click(row.findViewById(R.id.layout_support));
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_support_cnt)).getText().toString());
        // the row scrolled away and back is bound again: still the one 顶
        AbsListView rows = (AbsListView) row.getParent();
        for (int i = 0; i < 10 && shownRow(list.getWindow().getDecorView(), title) != null; i++) {
            Ui.drag(rows, -rows.getHeight() / 2);
        }
        assertNull("the row scrolled away", shownRow(list.getWindow().getDecorView(), title));
        for (int i = 0; i < 10 && shownRow(list.getWindow().getDecorView(), title) == null; i++) {
            Ui.drag(rows, rows.getHeight() / 2);
        }
        row = shownRow(list.getWindow().getDecorView(), title);
        assertNotNull("the row scrolled back", row);
        Ui.texts(list);
        StartProgram.screenshot(list, new java.io.File("target/picture-row-voted.png"));
        assertEquals("1", ((TextView) row.findViewById(R.id.txt_support_cnt)).getText().toString());
    }
}
