package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.sport_live_new.SportLiveNewActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.view.SingleTouchView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.NewsServer;
import unnamed.AppConfig;
import unnamed.CollectionManager;
import unnamed.ShareInfo;
import unnamed.ScreenShotCache;
import unnamed.ShareManager;

/**
 * Sharing an article: the share button of the article page opens the share panel; the SMS entry
 * hands the article's title and share link to the SMS composer, the copy-link entry puts the link
 * on the clipboard, the WeChat entry gives the article to the WeChat chat target. Every platform
 * entry shows its word and gives the article to its own platform; the screenshot entry opens the
 * screenshot share page. The 科技 list's video row's share mark gives each platform the video's title and link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String TITLE = "城市：暴雨预警解除";
    private static final String LINK = "https://share.news.example/a/sy0001";

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @After
    public void dayAgain() {
        AppConfig.isNightMode = false;
    }

    /** Opens the first article of the channel as its list opens it, and waits for its body. */
    private static DocDetailActivity openArticle() throws Exception {
        Intent open = Ui.openItem("头条", "sy", Ui.listItems("sy").get(0));
        DocDetailActivity detail = Robolectric.buildActivity(DocDetailActivity.class, open).setup().get();
        Ui.document(detail);
        return detail;
    }

    /** Presses the page's share button; returns the share panel it shows. */
    private static Dialog openSharePanel(DocDetailActivity detail) throws InterruptedException {
        return openSharePanel(detail.findViewById(R.id.bottom_share));
    }

    /** Presses the share mark; returns the share panel it shows. */
    private static Dialog openSharePanel(View mark) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        Ui.click(mark);
        Ui.settle(200); // a frame lays the panel out (frames are paused after a start)
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue("the share button opens the share panel", panel != null && panel != before && panel.isShowing());
        assertNotNull(panel.findViewById(R.id.sms_share));
        return panel;
    }

    @Test
    public void shareButtonHandsTheArticleToTheChosenTarget() throws Exception {
        DocDetailActivity detail = openArticle();
        smsAndCopyLinkGive(detail, () -> openSharePanel(detail), TITLE, LINK);

        // WeChat friends: the program picks the WeChat chat target and gives it the article; the
        // real SDK then finds no WeChat app here
        Dialog panel = openSharePanel(detail);
        panel.findViewById(R.id.weixin_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wxchat", ShareManager.getInstance().getPlatformName());
        ShareInfo shared = ShareManager.getInstance().getShareContent();
        assertEquals(TITLE, shared.getContent());
        assertTrue(shared.getUrl(), shared.getUrl().startsWith(LINK));
        assertEquals("the user is told WeChat is missing", detail.getString(R.string.weixin_uninstall_fail),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyPlatformEntryShowsItsWordAndGivesTheArticleToItsPlatform() throws Exception {
        DocDetailActivity detail = openArticle();
        everyPlatformGets(() -> openSharePanel(detail), TITLE, LINK);
    }

    /** 新闻 → 科技 → the big-picture video row's share mark: each platform of its panel is given the video's title and link. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVideoRowsShareMarkGivesEachPlatformTheVideo() throws Exception {
        Activity main = StartProgram.start(6000);
        View mark = Ui.shown(Ui.rowOf(rowIn(main, "科技", "科技：家用机器人上手")), R.id.video_share);
        Dialog panel = openSharePanel(mark);
        StartProgram.screenshot(panel.getWindow().getDecorView(), new File("target/share-panel-video.png"));
        assertEquals("生活圈\nQQ\n微博\n复制链接\n短信\n支付宝\n微信\n朋友圈\n钉钉\nQQ空间\n不感兴趣\n取消\n",
                Ui.texts(panel.getWindow().getDecorView()));
        String title = "科技：家用机器人上手";
        String link = "https://share.news.example/v/v0004";
        smsAndCopyLinkGive(main, () -> openSharePanel(mark), title, link);
        everyPlatformGets(() -> openSharePanel(mark), title, link);
    }

    /** 新闻 → 体育 → a match on now → its live page's share → 微博: Weibo is given the match's title, then its live share text. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMatchLivePageGivesWeiboTheMatchAndItsLiveText() throws Exception {
        Activity main = StartProgram.start(6000);
        Ui.click(rowIn(main, "体育", "城市德比"));
        SportLiveNewActivity live = Ui.next(main, SportLiveNewActivity.class);
        Ui.waitForText(live, "城市德比：红队对蓝队"); // the match's header, which the share button waits for
        Dialog before = ShadowDialog.getLatestDialog();
        Ui.click(live.findViewById(R.id.ifeng_live_bottom_share));
        assertTrue("the share button opens the share panel", Ui.await(8000, () -> ShadowDialog.getLatestDialog() != before));
        Dialog panel = ShadowDialog.getLatestDialog();
        Ui.settle(200);
        StartProgram.screenshot(panel.getWindow().getDecorView(), new File("target/share-panel-sport-live.png"));
        TextView weibo = (TextView) panel.findViewById(R.id.tenqq_share);
        assertEquals("微博", weibo.getText().toString());
        weibo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sina", ShareManager.getInstance().getPlatformName());
        assertEquals("城市德比：红队对蓝队//体育直播：城市德比：红队对蓝队（2 : 1）",
                ShareManager.getInstance().getShareContent().getTitle());
    }

    /** The channel's tab, then its list scrolled until a text holding the given part shows: that text's view. */
    private static View rowIn(Activity main, String channel, String part) throws Exception {
        Ui.click(Ui.findText(main.findViewById(R.id.news_channel_tabs), channel));
        Ui.waitForText(main, channel + "频道");
        View list = Ui.listOf(Ui.findTextHolding(main.getWindow().getDecorView(), channel + "频道"));
        for (int i = 0; i < 20 && Ui.findTextHolding(list, part) == null; i++) {
            list.scrollBy(0, 500);
            Ui.settle(300);
        }
        return Ui.findTextHolding(list, part);
    }

    /** 短信 opens the SMS composer with the title and link, and 复制链接 copies the link, on the panel the opener shows. */
    private static void smsAndCopyLinkGive(Activity page, Callable<Dialog> openPanel, String title, String link) throws Exception {
        Dialog panel = openPanel.call();
        panel.findViewById(R.id.sms_share).performClick();
        Ui.settle(300); // the composer is started from a task the entry posts
        assertTrue("the panel closes", !panel.isShowing());
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertNotNull("the SMS entry opens the SMS composer", sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getData().toString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith(title + " " + link));

        panel = openPanel.call();
        panel.findViewById(R.id.copy_link_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue("the link is copied", clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(link));
    }

    /**
     * Each platform entry of the panel the opener shows shows its word and gives its platform the title and link
     * (with the picture), shared as a link.
     */
    private static void everyPlatformGets(Callable<Dialog> openPanel, String title, String link) throws Exception {
        // entry, its word, the platform ShareHelper.showDialog leads its code to
        Object[][] entries = {
                {R.id.zfb_share, "生活圈", "life"}, {R.id.life_share, "QQ", "tenqq"}, {R.id.tenqq_share, "微博", "sina"},
                {R.id.weibo_share, "支付宝", "zfb"}, {R.id.weixin_share, "微信", "wxchat"},
                {R.id.pengyou_share, "朋友圈", "wxcircle"}, {R.id.dingding_share, "钉钉", "dingding"},
                {R.id.tenqz_share, "QQ空间", "tenqz"}};
        for (Object[] entry : entries) {
            Dialog panel = openPanel.call();
            TextView view = (TextView) panel.findViewById((Integer) entry[0]);
            assertEquals(entry[1], view.getText().toString());
            assertTrue(entry[1] + " is on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry[1] + " reaches its platform", entry[2], ShareManager.getInstance().getPlatformName());
            ShareInfo shared = ShareManager.getInstance().getShareContent();
            assertTrue(entry[1] + ": the title", title.equals(shared.getContent()) || title.equals(shared.getTitle()));
            assertTrue(entry[1] + ": " + shared.getUrl(), shared.getUrl() != null && shared.getUrl().startsWith(link));
            assertEquals(entry[1] + ": shared as a link, the kind its platform hands on", "default", shared.getExtra());
            assertTrue(entry[1] + ": the picture", shared.getImageUrl().startsWith(NewsServer.address() + "/img/"));
            ShareManager.getInstance().destroy();
        }
    }

    /**
     * By day, and after 设置 → 夜间模式 at night, the page opens with its 加文字 and 加贴图 standing out from their ground,
     * the stickers in their cells (a tapped one goes on the picture at least as large) and 加文字's texts read; 分享 offers
     * each platform by its word and gives it the picture with the article's title and link.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScreenshotEntryOpensTheScreenshotSharePage() throws Exception {
        for (String mode : new String[] {"day", "night"}) {
            if ("night".equals(mode)) {
                Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get().findViewById(R.id.night_mode_switch).performClick();
            }
            DocDetailActivity detail = openArticle();
            Dialog panel = openSharePanel(detail);
            assertEquals("截屏分享", ((TextView) panel.findViewById(R.id.screen_share)).getText().toString());
            panel.findViewById(R.id.screen_share).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent open = shadowOf(detail).getNextStartedActivity();
            assertEquals(ShareScreenActivity.class.getName(), open.getComponent().getClassName());
            ShareScreenActivity screen = Robolectric.buildActivity(ShareScreenActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the page stays open", !screen.isFinishing());
            ImageView picture = (ImageView) screen.findViewById(R.id.share_content_screen);
            assertTrue("the screenshot is shown", picture.getDrawable() != null && picture.getHeight() > 0);
            assertEquals("分享", ((TextView) screen.findViewById(R.id.right_txt)).getText().toString());
            Ui.texts(screen);
            File shot = new File("target/share-screen-" + mode + ".png");
            StartProgram.screenshot(screen, shot);
            for (int id : new int[] {R.id.share_screen_add_text, R.id.share_screen_add_image}) {
                assertTrue(mode + " " + screen.findViewById(id), Ui.seen(shot, screen.findViewById(id)) >= 4.5);
            }
            // the sticker list: the + cell and the two bundled stickers, each a 64dp cell
            ViewGroup stickers = (ViewGroup) screen.findViewById(R.id.share_screen_image_src);
            int cell = (int) (64 * screen.getResources().getDisplayMetrics().density);
            assertEquals(3, stickers.getChildCount());
            for (int i = 0; i < stickers.getChildCount(); i++) {
                View sticker = stickers.getChildAt(i);
                assertTrue(mode + " sticker " + i + " is a cell", sticker.getWidth() == cell && sticker.getHeight() == cell);
            }
            assertTrue(mode + " +", Ui.seen(shot, Ui.findText(stickers, "+")) >= 4.5);
            // a tap on a bundled sticker puts it on the picture at least as large as its cell: the run of its colour
            // across its middle
            ((AdapterView<?>) stickers).performItemClick(stickers.getChildAt(1), 1, ((AdapterView<?>) stickers).getItemIdAtPosition(1));
            shadowOf(Looper.getMainLooper()).idle();
            StartProgram.screenshot(screen, shot = new File("target/share-screen-sticker-" + mode + ".png"));
            Bitmap seen = BitmapFactory.decodeFile(shot.getPath());
            Rect placed = Ui.rect(Ui.find(screen.findViewById(R.id.share_screen_content), SingleTouchView.class));
            int drawn = 0;
            for (int x = placed.left; x < placed.right; x++) {
                drawn += seen.getPixel(x, placed.centerY()) == seen.getPixel(placed.centerX(), placed.centerY()) ? 1 : 0;
            }
            assertTrue(mode + " the sticker is " + drawn + " px across", drawn >= cell);
            // 加文字: 空白 and the two stored texts
            screen.findViewById(R.id.share_screen_add_text).performClick();
            Ui.texts(screen);
            StartProgram.screenshot(screen, shot = new File("target/share-screen-texts-" + mode + ".png"));
            for (String word : new String[] {"空白", "脑洞大开", "不明觉厉"}) {
                assertTrue(mode + " " + word, Ui.seen(shot, Ui.findText(stickers, word)) >= 4.5);
            }
            // 分享: each entry shows the word of the platform its code leads the picture to (ShareHelper.showDialog,
            // ShareDispatcher) and leads there
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // QQ takes the picture from a file
            Object[][] entries = {{R.id.weibo_share, "微博", "sina"}, {R.id.tenqq_share, "支付宝", "zfb"},
                    {R.id.weixin_share, "微信", "wxchat"}, {R.id.pengyou_share, "朋友圈", "wxcircle"},
                    {R.id.zfb_share, "QQ", "tenqq"}, {R.id.life_share, "生活圈", "life"}, {R.id.dlg_cancel, "取消", null}};
            for (Object[] entry : entries) {
                Ui.click(screen.findViewById(R.id.right_txt));
                shadowOf(Looper.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView view = (TextView) dialog.findViewById((Integer) entry[0]);
                assertEquals(entry[1], view.getText().toString());
                assertTrue(entry[1] + " is on screen", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
                StartProgram.screenshot(dialog.getWindow().getDecorView(), shot = new File("target/share-screen-dialog-" + mode + ".png"));
                assertTrue(mode + " " + entry[1], Ui.seen(shot, view) >= 4.5);
                ShareManager.getInstance().destroy();
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("the dialog closes", !dialog.isShowing());
                assertEquals(entry[1] + " reaches its platform", entry[2], ShareManager.getInstance().getPlatformName());
                ShareInfo shared = ShareManager.getInstance().getShareContent();
                assertTrue(entry[1] + ": the article's title and link", entry[2] == null
                        || TITLE.equals(shared.getContent()) && shared.getUrl().startsWith(LINK));
            }
        }
    }

    /** 截屏分享 → + → 从相册选择 → a 2000 px square photo: the picture laid on the screenshot is scaled down, as a wide one would be. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLargeSquarePhotoFromTheGalleryIsScaledDown() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DocDetailActivity detail = openArticle();
        openSharePanel(detail).findViewById(R.id.screen_share).performClick();
        ShareScreenActivity screen = Ui.next(detail, ShareScreenActivity.class);
        AdapterView<?> stickers = (AdapterView<?>) screen.findViewById(R.id.share_screen_image_src);
        stickers.performItemClick(stickers.getChildAt(0), 0, stickers.getItemIdAtPosition(0));
        ShareScreenCommentImageAcivity picker = Ui.next(screen, ShareScreenCommentImageAcivity.class);
        Ui.click(Ui.findText(picker.getWindow().getDecorView(), "从相册选择"));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File[] placed = new File(ScreenShotCache.IMAGE_PATH).listFiles((dir, name) -> name.startsWith("udf_"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(placed[0].getPath(), size);
        assertEquals(500, size.outWidth);
    }

    /**
     * The panel's 字体 opens the font sizes and the article comes back in the size picked; 收藏 collects the article. The
     * article sets no report or cache listener: its panel shows no 举报 and no 离线缓存; nor 小程序, which no page enables.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFontAndCollectEntriesDoTheirJobs() throws Exception {
        Ui.signIn(Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get(), "13800000001", "reader01pass");
        ActivityController<DocDetailActivity> page = Robolectric.buildActivity(DocDetailActivity.class,
                Ui.openItem("头条", "sy", Ui.listItems("sy").get(0))).setup();
        DocDetailActivity detail = page.get();
        Ui.document(detail);

        Dialog panel = openSharePanel(detail);
        StartProgram.screenshot(panel.getWindow().getDecorView(), new File("target/share-panel-article.png"));
        assertEquals("生活圈\nQQ\n微博\n复制链接\n短信\n支付宝\n微信\n朋友圈\n钉钉\nQQ空间\n截屏分享\n收藏\n字体\n取消\n",
                Ui.texts(panel.getWindow().getDecorView()));
        TextView font = (TextView) panel.findViewById(R.id.share_font);
        assertTrue("字体 is on screen", "字体".equals(font.getText().toString()) && font.isShown() && font.getWidth() > 0);
        font.performClick();
        FontSizeActivity sizes = Ui.next(detail, FontSizeActivity.class);
        Ui.click(Ui.findText(sizes.getWindow().getDecorView(), "巨大号字体"));
        sizes.onBackPressed();
        page.pause().resume();
        assertEquals("the article is drawn again in the size picked", "huge", Ui.document(detail).getFontSize());

        TextView collect = (TextView) openSharePanel(detail).findViewById(R.id.share_collect);
        assertTrue("收藏 is on screen", "收藏".equals(collect.getText().toString()) && collect.isShown() && collect.getWidth() > 0);
        collect.performClick();
        assertTrue("the article is collected", Ui.await(15000, () -> CollectionManager.getInstance().contains("sy0001")));
    }
}
