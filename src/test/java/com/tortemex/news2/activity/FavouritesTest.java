package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.download.DownloadService;
import com.tortemex.news2.fragment.BeautyChannelFragment;
import com.tortemex.news2.util.ChannelUtils;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.CollectionManager;
import unnamed.IntentNavigator;
import unnamed.UserSessionUtils;
import unnamed.VideoItemInfo;

/**
 * A signed-in reader collects an article with the article page's collect button; the collection
 * page lists it, and deleting it there removes it from the server's favourites. The collect button of each
 * page's bar (article, video, picture) reads 收藏 on its mark, whose colour tells collected from not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FavouritesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    /** Whether the article page shows the document: its header is in the article list. */
    static boolean shown(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.detail_list);
        return list.getHeaderViewsCount() > 0;
    }

    /** The row of the collected document, or -1. */
    private static int position(ListView list, String docId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CollectionBean && docId.equals(((CollectionBean) adapter.getItem(i)).getDocid())) {
                return i;
            }
        }
        return -1;
    }

    /** The word on the mark: shown, inside the mark (a tap on it lands on the mark), readable on its colour. */
    private static void readsOn(View mark, String word) {
        TextView shown = (TextView) Ui.findText((View) mark.getParent(), word);
        assertNotNull(word, shown);
        assertTrue(word + " " + Ui.rect(mark) + " " + Ui.rect(shown), mark.isShown() && Ui.rect(mark).contains(Ui.rect(shown)));
        assertTrue(word, Ui.contrast(shown.getCurrentTextColor(), Ui.colour(mark)) >= 4.5);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collectedArticleIsListedAndDeletingRemovesIt() throws Exception {
        // signed in as the login screen stores the account
        UserSessionUtils.saveLoginInfo(new Gson().fromJson(
                "{\"guid\":\"10001\",\"token\":\"token-10001\",\"nickname\":\"晨跑的人\"}", UserLoginInfo.class));

        // the article, opened from the channel list as the list's item click opens it
        ChannelItemBean item = Ui.listItems("sy").get(0);
        assertEquals("sy0001", item.getDocumentId());
        Intent open = Ui.openItem("头条", "sy", item);
        assertNotNull(open);
        final DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        final View collect = detail.findViewById(R.id.bottom_collection);
        assertTrue("the article is shown", Ui.await(15000, () -> shown(detail)));
        Ui.texts(detail);
        readsOn(collect, "收藏");
        int notCollected = Ui.colour(collect);

        collect.performClick();
        assertTrue("the collect button marks the article collected",
                Ui.await(15000, () -> CollectionManager.getInstance().contains("sy0001")));
        Ui.texts(detail);
        readsOn(collect, "收藏");
        assertTrue("the mark looks collected", Ui.colour(collect) != notCollected);
        StartProgram.screenshot(detail, new File("target/article-bar-collected.png"));
        String stored = Ui.get("/collection/list?guid=10001&token=token-10001&page=1");
        assertTrue(stored, stored.contains("\"docid\":\"sy0001\"") && stored.contains("城市：暴雨预警解除"));

        // the collection page, as the user centre opens it
        Intent intent = new Intent(detail, CollectionActivity.class).putExtra("ifeng.page.attribute.ref", "my");
        final CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        final ListView listView = (ListView) page.findViewById(R.id.favourite_list);
        assertTrue("the collection page lists the article", Ui.await(15000, () -> position(listView, "sy0001") >= 0));
        int row = position(listView, "sy0001");
        CollectionBean bean = (CollectionBean) listView.getAdapter().getItem(row);
        assertEquals("城市：暴雨预警解除", bean.getTitle());
        // the month row above it shows the month it was collected in
        String month = new java.text.SimpleDateFormat("M月", java.util.Locale.CHINA).format(new java.util.Date()) + "\n";
        String shown = com.tortemex.news2.Ui.texts(page);
        assertTrue(shown, shown.indexOf(month) >= 0 && shown.indexOf(month) < shown.indexOf("城市：暴雨预警解除"));

        // edit, check the row, delete
        page.findViewById(R.id.right_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        assertTrue(shadowOf(listView).performItemClick(row));
        page.findViewById(R.id.delete_colloection).performClick();
        assertTrue("the list no longer shows it", Ui.await(15000, () -> position(listView, "sy0001") < 0));
        assertTrue("the server no longer keeps it", Ui.await(15000, () ->
                !Ui.get("/collection/list?guid=10001&token=token-10001&page=1").contains("sy0001")));
        assertFalse(CollectionManager.getInstance().contains("sy0001"));
    }

    /**
     * The video page's bar and the picture page's bar read 收藏 on their marks; the picture page's 踩 and 顶
     * read their words on theirs, and the one tapped takes the voted colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVideoAndPicturePagesReadTheirWordsOnTheirMarks() throws Exception {
        // the video, opened as the home video list's click opens it
        Ui.bindService(DownloadService.class);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        VideoItemInfo info = new VideoItemInfo();
        info.videoId = "v0001";
        info.idFrom = "channellist";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openVideoDetail(list, info, null);
        final VideoDetailActivity video = Ui.next(list, VideoDetailActivity.class);
        assertTrue(Ui.await(15000, () -> Ui.texts(video).contains("次播放")));
        View videoCollect = video.findViewById(R.id.detail_tabbar).findViewById(R.id.bottom_collection);
        readsOn(videoCollect, "收藏");
        StartProgram.screenshot(video, new File("target/video-bar.png"));

        // the picture, opened from the 美图 channel's list
        Channel channel = new Channel("美图", "https://api.news.example/list?id=beauty", "beauty");
        channel.setType("shortNews");
        final BaseFragmentActivity tab = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        BeautyChannelFragment page = (BeautyChannelFragment) ChannelUtils.createChannelFragment(tab, channel);
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "beauty").commitNow();
        page.onVisibilityChanged(true);
        final AbsListView rows = Ui.find(tab.getWindow().getDecorView(), AbsListView.class);
        assertTrue(Ui.await(8000, () -> Ui.texts(tab).contains("：")));
        View row = Ui.findTextHolding(rows, "：");
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        final BeautyDetailAcitivty picture = Ui.next(tab, BeautyDetailAcitivty.class);
        assertTrue(Ui.await(8000, () -> picture.findViewById(R.id.img_tag_support).isShown()));
        Ui.texts(picture);
        View pictureCollect = picture.findViewById(R.id.detail_tabbar).findViewById(R.id.bottom_collection);
        readsOn(pictureCollect, "收藏");
        assertEquals("neither is collected", Ui.colour(videoCollect), Ui.colour(pictureCollect));
        View support = picture.findViewById(R.id.img_tag_support);
        View dislike = picture.findViewById(R.id.img_tag_dislike);
        readsOn(dislike, "踩");
        readsOn(support, "顶");
        assertEquals("neither voted", Ui.colour(support), Ui.colour(dislike));
        support.performClick();
        Ui.texts(picture);
        readsOn(support, "顶");
        assertTrue("顶 looks voted", Ui.colour(support) != Ui.colour(dislike));
        StartProgram.screenshot(picture, new File("target/picture-voted.png"));
    }
}
