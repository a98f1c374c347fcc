package com.tortemex.news2.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.download.DownloadService;
import com.tortemex.news2.activity.EditNickNameActivity;
import com.tortemex.news2.activity.FollowAndFansActivity;
import com.tortemex.news2.activity.ForwardActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.UserFeedsPraiseAcitivty;
import com.tortemex.news2.activity.UserHeadImageActivity;
import com.tortemex.news2.activity.UserMainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.NewsServer;
import unnamed.UserAccountStore;

/**
 * The login screen signs the server stand-in's user in (its mobile number and password), the
 * session (guid, token, nickname) is stored in UserAccountStore, and the user centre (the main
 * screen's account tab) shows the user's name. From the account tab the user reaches their page
 * (name, comments, shares, posts, head picture, likers, follows and fans, forwarding it), their home
 * page (nickname, bound accounts), their messages (a reply's detail) and the share accounts of the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void loginWithTheServersUserStoresTheSession() throws Exception {
        signIn();
        UserAccountStore store = UserAccountStore.getInstance();
        assertTrue(store.isLoggedIn());
        assertEquals("10001", store.getString("uid"));
        assertEquals("token-10001", store.getString("token"));
        assertEquals("晨跑的人", store.getString("nickname"));
    }

    @Test
    public void theAccountTabShowsTheSignedInUsersName() throws Exception {
        signIn();
        // the user centre pulses the head background every 15 s for ever: frames run only as the
        // test advances the clock
        ShadowChoreographer.setPaused(true);
        StartProgram.splash(8000);
        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.settle(500);
        Fragment account = main.getSupportFragmentManager().findFragmentByTag("account");
        assertTrue(account instanceof UserCenterMainFragment);
        String texts = Ui.texts(account.getView());
        assertTrue(texts, texts.indexOf("晨跑的人") >= 0);
        // the name sits in the header above the list, not under it
        View name = account.getView().findViewById(R.id.user_nick_name);
        View list = account.getView().findViewById(R.id.ad_items);
        // frames run only as the looper's clock goes on: on a busy machine the tab's layout may still be to come
        Ui.await(5000, () -> name.getHeight() > 0 && list.getHeight() > 0);
        int[] nameAt = new int[2];
        int[] listAt = new int[2];
        name.getLocationInWindow(nameAt);
        list.getLocationInWindow(listAt);
        assertTrue(nameAt[1] + " " + listAt[1], name.getHeight() > 0 && nameAt[1] + name.getHeight() <= listAt[1]);
    }

    /** The account tab's card names its three figures: the coins earned, the cash earned and the friends invited. */
    @Test
    public void theAccountTabsCardNamesItsFigures() throws Exception {
        IfengTabMainActivity main = meTab();
        String card = Ui.texts(account(main).findViewById(R.id.user_center_info_wrap));
        assertTrue(card, card.matches("(?s)\\d\\S*\n金币收益\n.*\\d\\S*\n现金收益\n.*\\d\\S*\n邀请人数\n"));
        // the head's backgrounds lie behind the head row, not as rows of their own above it
        Ui.texts(main);
        // measured between the head picture's pulses (every 15 s it scales out and back to its size)
        View headBg = account(main).findViewById(R.id.user_center_head_bg);
        assertTrue(Ui.await(5000, () -> headBg.getScaleX() == 1f));
        android.graphics.Rect head = Ui.rect(account(main).findViewById(R.id.user_center_head_icon));
        for (int bg : new int[] {R.id.user_center_head_bg, R.id.user_center_top_bg}) {
            assertTrue(Ui.rect(account(main).findViewById(bg)) + " behind " + head,
                    Ui.rect(account(main).findViewById(bg)).contains(head));
        }
    }

    /** 我的 → the head picture opens the login page: its fields, buttons and back read in the app's words. */
    @Test
    public void theLoginPageReadsInTheAppsWords() throws Exception {
        UserAccountStore.getInstance().clear();
        IfengTabMainActivity main = meTab();
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        AccountLoginActivity login = openNext(main, AccountLoginActivity.class);
        assertEquals("请输入手机号", ((TextView) login.findViewById(R.id.ul_input_user_account)).getHint().toString());
        assertEquals("请输入验证码", ((TextView) login.findViewById(R.id.ul_input_user_password)).getHint().toString());
        String shown = Ui.texts(login);
        for (String word : new String[] {"登录", "获取验证码", "返回"}) {
            assertTrue(shown, shown.contains(word));
        }
        // 返回 in the bar above the fields, 获取验证码 at the right of the code field, 登录 a button across the page
        Rect back = Ui.rect(login.findViewById(R.id.back));
        Rect account = Ui.rect(login.findViewById(R.id.ul_input_user_account));
        Rect code = Ui.rect(login.findViewById(R.id.ul_input_user_password));
        Rect getCode = Ui.rect(login.findViewById(R.id.tv_yanzhengma));
        Rect button = Ui.rect(login.findViewById(R.id.ul_button_login));
        int width = login.getWindow().getDecorView().getWidth();
        assertTrue(back + " " + account, back.bottom <= account.top);
        assertTrue(code + " " + getCode, code.right <= getCode.left && getCode.centerY() > code.top && getCode.centerY() < code.bottom);
        assertTrue(button + " of " + width, button.top >= code.bottom && button.width() > width * 4 / 5);
        // the new user's hint (the server's tips) stands off the edge as the fields do; no picture came, none shows
        Ui.waitForText(login, "登录后收藏");
        StartProgram.screenshot(login, new java.io.File("target/login.png"));
        assertTrue(Ui.rect(login.findViewById(R.id.simple_login_redpackage_hint)).left >= account.left);
        assertEquals(null, ((ImageView) login.findViewById(R.id.new_user_redpackage)).getDrawable());
    }

    /**
     * 获取验证码 tapped again for a mobile asks for the picture's digits: the code field, the picture, 确定
     * and the close button sit in the dialog's panel (content_layout), which the dialog sizes.
     */
    @Test
    public void theCaptchaDialogsViewsSitInItsPanel() throws Exception {
        UserAccountStore.getInstance().clear();
        Dialog dialog = null;
        // the first code sent to a mobile asks for no picture
        for (int i = 0; i < 2 && dialog == null; i++) {
            AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get();
            ((TextView) login.findViewById(R.id.ul_input_user_account)).setText("13800000003");
            int toasts = ShadowToast.shownToastCount();
            login.findViewById(R.id.tv_yanzhengma).performClick();
            Ui.await(5000, () -> ShadowToast.shownToastCount() > toasts
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            dialog = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null;
        }
        assertTrue("the picture check opens", dialog != null);
        View panel = dialog.findViewById(R.id.content_layout);
        for (int id : new int[] {R.id.edt_input_code, R.id.ul_captcha_icon, R.id.tv_yes, R.id.image_cancel}) {
            assertTrue(dialog.getContext().getResources().getResourceEntryName(id), panel.findViewById(id) != null);
        }
    }

    /** The main screen as it starts, on its account tab (我的). */
    private static IfengTabMainActivity meTab() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartProgram.splash(8000);
        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.settle(1500);
        return main;
    }

    /** Builds the activity that the given one started last, and lets it load. */
    private static <T extends Activity> T openNext(Activity from, Class<T> expected) throws Exception {
        T opened = Ui.next(from, expected);
        Ui.settle(2500);
        return opened;
    }

    /** Taps the view showing the text (waiting for it a while), or the first clickable view holding it. */
    private static void tapText(View root, String text) throws Exception {
        assertTrue("a view shows " + text, Ui.await(5000, () -> Ui.findTextHolding(root, text) != null));
        Ui.click(Ui.findTextHolding(root, text));
    }

    /**
     * Shows the main screen's account tab, and signs in from it: its head picture opens the login
     * screen, where the stand-in user's mobile and password are entered.
     */
    private static IfengTabMainActivity accountTab() throws Exception {
        return accountTab("13800000001", "reader01pass");
    }

    private static IfengTabMainActivity accountTab(String account, String password) throws Exception {
        // the store outlives a test: each starts signed out
        UserAccountStore.getInstance().clear();
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        StartProgram.splash(8000);
        ActivityController<IfengTabMainActivity> controller = Robolectric.buildActivity(IfengTabMainActivity.class, new Intent()).setup();
        IfengTabMainActivity main = controller.get();
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.settle(1500);
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        AccountLoginActivity login = openNext(main, AccountLoginActivity.class);
        Ui.signIn(login, account, password);
        assertTrue("the login screen closes", login.isFinishing());
        // back on the main screen
        controller.pause().resume();
        Ui.settle(1500);
        return main;
    }

    private static View account(IfengTabMainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("account").getView();
    }

    /** The account tab's head picture opens the signed-in user's page. */
    private static UserMainActivity userPage() throws Exception {
        IfengTabMainActivity main = accountTab();
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        return openNext(main, UserMainActivity.class);
    }

    /** The account tab's name opens the user's home page (profile settings). */
    private static Activity homePage() throws Exception {
        return homePage(accountTab());
    }

    private static Activity homePage(IfengTabMainActivity main) throws Exception {
        account(main).findViewById(R.id.user_nick_name).performClick();
        return openNext(main, com.tortemex.news2.activity.UserHomePageActivity.class);
    }

    @Test
    public void theUserPageShowsTheNameAndTheCommentsSharesAndPosts() throws Exception {
        UserMainActivity page = userPage();
        String shown = Ui.texts(page);
        assertTrue(shown, shown.contains("晨跑的人・新闻达人"));
        for (String tab : new String[] {"评论", "分享", "原创"}) {
            assertTrue(shown, shown.contains(tab));
        }
        // a comment of the user's (with its article), a share and a post: the three tabs' first rows
        assertTrue(shown, shown.contains("价格合适就换。") && shown.contains("科技手机：测试结果公布"));
        assertTrue(shown, shown.contains("社区食堂这个好"));
        assertTrue(shown, shown.contains("今天早上跑了五公里，雨后空气真好。"));
        assertTrue("the tabs fail nowhere", !shown.contains("加载失败"));
        assertTrue(page.findViewById(R.id.viewpager).getHeight() > 0);
    }

    /** On the user's own page (with its 编辑资料 bar) the first row's picture and name show below the tab strip. */
    @Test
    public void theOwnPagesFirstRowShowsBelowTheTabs() throws Exception {
        UserMainActivity page = userPage();
        Ui.texts(page);
        StartProgram.screenshot(page, new File("target/own-page.png"));
        View name = Ui.findText(page.findViewById(R.id.viewpager), "晨跑的人");
        View row = name;
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        int tabsBottom = Ui.rect(page.findViewById(R.id.tabs)).bottom;
        assertTrue(Ui.rect(row) + " under the tabs ending at " + tabsBottom, Ui.rect(row).top >= tabsBottom);
    }

    @Test
    public void theHeadPictureOpensLarge() throws Exception {
        UserMainActivity page = userPage();
        page.findViewById(R.id.user_head).performClick();
        Intent next = shadowOf(page).peekNextStartedActivity();
        assertEquals(NewsServer.address() + "/img/pink.png", next.getStringExtra("ifeng.user.main.head.image"));
        UserHeadImageActivity head = openNext(page, UserHeadImageActivity.class);
        ImageView picture = (ImageView) head.findViewById(R.id.head_image);
        assertTrue("the user's picture is shown, not the default icon", picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aCommentsLikersAreListed() throws Exception {
        UserMainActivity page = userPage();
        page.findViewById(R.id.fresh_news_praise_list).performClick();
        UserFeedsPraiseAcitivty likers = openNext(page, UserFeedsPraiseAcitivty.class);
        String shown = Ui.texts(likers);
        assertTrue(shown, shown.contains("老街坊") && shown.contains("住在老城区") && shown.contains("家长小王"));
        assertTrue(shown, shown.contains("还有5位游客赞过"));
    }

    @Test
    public void aFollowedUserIsListedUnderFollowsAndFansOpenFromTheirCount() throws Exception {
        IfengTabMainActivity main = accountTab();
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        UserMainActivity page = openNext(main, UserMainActivity.class);
        page.findViewById(R.id.fresh_news_praise_list).performClick();
        UserFeedsPraiseAcitivty likers = openNext(page, UserFeedsPraiseAcitivty.class);
        tapText(likers.getWindow().getDecorView(), "老街坊");
        UserMainActivity other = openNext(likers, UserMainActivity.class);
        ViewGroup bottom = (ViewGroup) other.findViewById(R.id.user_main_bottom);
        bottom.getChildAt(0).performClick();
        Ui.settle(2000);
        assertTrue(Ui.texts(other), Ui.texts(other).contains("已关注"));

        page.findViewById(R.id.attention_num).performClick();
        FollowAndFansActivity follows = openNext(page, FollowAndFansActivity.class);
        assertTrue(Ui.texts(follows), Ui.texts(follows).contains("老街坊"));
        other.findViewById(R.id.fans_num).performClick();
        FollowAndFansActivity fans = openNext(other, FollowAndFansActivity.class);
        assertTrue(fans.getIntent().getBooleanExtra("is_funs", false));
        assertTrue(Ui.texts(fans), Ui.texts(fans).contains("晨跑的人"));

        // my page opened again counts the new follow as the server does
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        UserMainActivity again = openNext(main, UserMainActivity.class);
        String followNum = Ui.get("/user/main?guid=10001&page=1&type=1").replaceFirst("(?s).*?\"follow_num\":\"(\\d+)\".*", "$1");
        assertTrue(followNum, !"0".equals(followNum));
        assertEquals(followNum, ((TextView) again.findViewById(R.id.attention_num)).getText().toString());
    }

    /**
     * 晨跑的人 follows 25 readers and 26 follow him, more than a page of 20: his page's 关注 and 粉丝 counts open lists
     * that finger drags read down to their last row, each row once in the stand-in's order, no page asked after the
     * empty one past the last, no loading footer under the last row.
     */
    @Test
    public void followsAndFansAreReadDownToTheirLastRowsByFinger() throws Exception {
        java.nio.file.Path data = Ui.serverDataCopy();
        try {
            File file = data.resolve("user.json").toFile();
            com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject();
            com.google.gson.JsonArray users = json.getAsJsonArray("users");
            for (int i = 10; i < 36; i++) {
                com.google.gson.JsonObject reader = users.get(1).getAsJsonObject().deepCopy();
                for (String[] field : new String[][] {{"guid", "200"}, {"username", "reader2"}, {"nickname", "读者"}, {"token", "token-200"}, {"mobile", "139000000"}}) {
                    reader.addProperty(field[0], field[1] + i);
                }
                users.add(reader);
            }
            java.nio.file.Files.write(file.toPath(), json.toString().getBytes("UTF-8"));
            Ui.startServer(data);
            for (int i = 10; i < 36; i++) {
                Ui.get("/subscribe/add?guid=200" + i + "&id=user_10001");
                if (i < 35) {
                    Ui.get("/subscribe/add?guid=10001&id=user_200" + (45 - i));
                }
            }
            UserMainActivity page = userPage();
            readDown(page, R.id.attention_num, 0, "/follow/list?loginId=user_10001");
            readDown(page, R.id.fans_num, 1, "/fans/list?followId=user_10001");
        } finally {
            Ui.startServer();
        }
    }

    /** The count opens its tab of 关注 and 粉丝, which finger drags read down until more change nothing. */
    private static void readDown(UserMainActivity page, int count, int tab, String path) throws Exception {
        java.util.List<String> served = new java.util.ArrayList<>();
        for (int p = 1; served.size() == 20 * (p - 1); p++) {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(Ui.get(path + "&page=" + p + "&pagesize=20")).getAsJsonObject().getAsJsonArray("data")) {
                served.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
        page.findViewById(count).performClick();
        FollowAndFansActivity lists = openNext(page, FollowAndFansActivity.class);
        com.tortemex.news2.fragment.FollowListFragment fragment = (com.tortemex.news2.fragment.FollowListFragment) lists.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_follow_fans + ":" + tab);
        com.tortemex.news2.widget.ChannelList list = Ui.find(fragment.getView(), com.tortemex.news2.widget.ChannelList.class);
        java.util.TreeMap<Integer, String> read = new java.util.TreeMap<>();
        String before = null;
        for (int same = 0, i = 0; same < 2 && i < 40; i++) {
            String shown = Ui.texts(lists);
            for (int c = 0; c < list.getChildCount(); c++) {
                int at = list.getFirstVisiblePosition() + c - list.getHeaderViewsCount();
                if (at >= 0 && at < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()) {
                    read.put(at, Ui.texts(list.getChildAt(c)).split("\n")[0]);
                }
            }
            same = shown.equals(before) ? same + 1 : 0;
            before = shown;
            Ui.drag(list.getChildAt(list.getChildCount() / 2), -300);
        }
        StartProgram.screenshot(lists, new File("target/" + (tab == 0 ? "follows" : "fans") + "-read-down.png"));
        assertEquals(served.size() + " rows", served, new java.util.ArrayList<>(read.values()));
        assertEquals("each row once", served.size(), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View last = list.getChildAt(list.getHeaderViewsCount() + served.size() - 1 - list.getFirstVisiblePosition());
        assertTrue("the last row whole on screen, no footer under it", last != null && Ui.rect(last).bottom <= Ui.rect(list).bottom && !list.getFooter().isShown());
        assertTrue("the empty page past the last asked, then none", fragment.getPageLoader().getPage() == 3 && !fragment.getPageLoader().isLoading());
    }

    /**
     * 家长小王 (who follows no one before and after) follows 老街坊 from his page: 添加好友, opened again, marks 老街坊
     * followed under 通讯录 and among 值得推荐的人; a tap on the mark unfollows him at the server (mark follow), a tap
     * again follows him.
     */
    @Test
    public void addFriendsMarksAUserFollowedFromTheirPage() throws Exception {
        Robolectric.buildContentProvider(AddressBook.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        IfengTabMainActivity main = accountTab("13800000003", "reader03pass");
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        UserMainActivity page = openNext(main, UserMainActivity.class);
        Activity add = addFriends(page);
        tapText(add.getWindow().getDecorView(), "老街坊");
        UserMainActivity other = openNext(add, UserMainActivity.class);
        ((ViewGroup) other.findViewById(R.id.user_main_bottom)).getChildAt(0).performClick();
        assertTrue(Ui.texts(other), Ui.await(5000, () -> Ui.texts(other).contains("已关注")));

        Activity again = addFriends(page);
        tapText(again.getWindow().getDecorView(), "查找通讯录好友");
        Ui.waitForText(again, "通讯录\n老街坊\n");
        assertTrue("followed under 通讯录 and among 值得推荐的人", marked(again, "老街坊", 0, R.attr.addfriend_followed_attr)
                && marked(again, "老街坊", 1, R.attr.addfriend_followed_attr));
        // 通讯录's mark unfollows, then follows; the recommended row's unfollows (as he was)
        int[][] taps = {{0, R.attr.addfriend_follow_attr}, {0, R.attr.addfriend_followed_attr}, {1, R.attr.addfriend_follow_attr}};
        for (int[] tap : taps) {
            Ui.click(marks(again, "老街坊").get(tap[0]));
            assertTrue(Ui.await(5000, () -> marked(again, "老街坊", tap[0], tap[1])));
            assertEquals(tap[1] == R.attr.addfriend_followed_attr, Ui.get("/follow/list?loginId=user_10003").contains("老街坊"));
        }
    }

    /**
     * 夜读者 subscribes to 城市观察 on its page and follows 老街坊 from 添加好友, signs out and in again: the account's
     * page (from 我的订阅) shows it followed and one tap unsubscribes it at the server; 添加好友's mark shows 老街坊
     * followed and one tap unfollows him.
     */
    @Test
    public void whatTheUserFollowsShowsFollowedAfterSigningInAgain() throws Exception {
        for (boolean again : new boolean[] {false, true}) {
            IfengTabMainActivity main = accountTab("reader04@mail.example", "reader04pass");
            account(main).findViewById(R.id.user_center_head_icon).performClick();
            UserMainActivity page = openNext(main, UserMainActivity.class);
            // 城市观察's row: in the list 关注's 立即关注> opens, then in 我的订阅
            Activity accounts;
            if (!again) {
                page.findViewById(R.id.attention_num).performClick();
                FollowAndFansActivity follows = openNext(page, FollowAndFansActivity.class);
                tapText(follows.getWindow().getDecorView(), "立即关注>");
                accounts = openNext(follows, com.tortemex.news2.activity.SubscriptionsListActivity.class);
            } else {
                account(main).findViewById(R.id.layout_my_sub).performClick();
                accounts = openNext(main, com.tortemex.news2.activity.MyRecSubscriptionActivity.class);
            }
            Ui.waitForText(accounts, "城市观察");
            Ui.touch(Ui.findText(accounts.getWindow().getDecorView(), "城市观察"));
            com.tortemex.news2.activity.SubscriptionDetailNewActivity city =
                    openNext(accounts, com.tortemex.news2.activity.SubscriptionDetailNewActivity.class);
            com.tortemex.news2.widget.WeMediaBottomLayout bar =
                    (com.tortemex.news2.widget.WeMediaBottomLayout) city.findViewById(R.id.layout_we_media_bottom);
            assertEquals("subscribed after signing in again", again, bar.isFollowed());
            ((ViewGroup) bar).getChildAt(0).performClick();
            assertTrue(Ui.await(5000, () -> bar.isFollowed() != again));
            assertEquals(!again, Ui.get("/follow/list?loginId=user_10004").contains("城市观察"));

            Activity add = addFriends(page);
            int shown = again ? R.attr.addfriend_followed_attr : R.attr.addfriend_follow_attr;
            int tapped = again ? R.attr.addfriend_follow_attr : R.attr.addfriend_followed_attr;
            Ui.waitForText(add, "老街坊");
            assertTrue("followed after signing in again", marked(add, "老街坊", 0, shown));
            Ui.click(marks(add, "老街坊").get(0));
            assertTrue(Ui.await(5000, () -> marked(add, "老街坊", 0, tapped)));
            assertEquals(!again, Ui.get("/follow/list?loginId=user_10004").contains("老街坊"));
            if (!again) {
                Activity home = homePage(main);
                tapText(home.getWindow().getDecorView(), "退出登录");
                // signed out, back to the main screen
                assertEquals(IfengTabMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /** My page → 关注 → 添加好友. */
    private static com.tortemex.news2.activity.AddFriendsActivity addFriends(UserMainActivity page) throws Exception {
        page.findViewById(R.id.attention_num).performClick();
        FollowAndFansActivity follows = openNext(page, FollowAndFansActivity.class);
        tapText(follows.getWindow().getDecorView(), "添加好友");
        return openNext(follows, com.tortemex.news2.activity.AddFriendsActivity.class);
    }

    /** The follow marks of the rows on 添加好友 that name the user, top first. */
    private static java.util.List<ImageView> marks(Activity add, String name) {
        ViewGroup list = (ViewGroup) Ui.rowOf(Ui.findText(add.getWindow().getDecorView(), name)).getParent();
        java.util.List<ImageView> marks = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).startsWith(name + "\n")) {
                marks.add((ImageView) list.getChildAt(i).findViewById(R.id.addfriends_img_follow));
            }
        }
        return marks;
    }

    /** Whether the nth of the user's marks shows the drawable the theme gives the attr. */
    private static boolean marked(Activity add, String name, int nth, int attr) {
        android.util.TypedValue drawable = new android.util.TypedValue();
        add.getTheme().resolveAttribute(attr, drawable, true);
        return Ui.colour(marks(add, name).get(nth))
                == ((android.graphics.drawable.GradientDrawable) add.getDrawable(drawable.resourceId)).getColor().getDefaultColor();
    }

    /**
     * My page → 关注 (back and 添加好友 in one bar above its tabs) → 添加好友: the head row and the 值得推荐的人 row read
     * their words; the invite button stands at the top right; the head row's tap finds the address book's friends
     * under 通讯录.
     */
    @Test
    public void addFriendsShowsItsRowsAndItsInviteButton() throws Exception {
        // the phone's address book holds one user of the stand-in's
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = "com.android.contacts";
        Robolectric.buildContentProvider(AddressBook.class).create(contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        UserMainActivity page = userPage();
        page.findViewById(R.id.attention_num).performClick();
        FollowAndFansActivity follows = openNext(page, FollowAndFansActivity.class);
        Ui.texts(follows);
        StartProgram.screenshot(follows, new File("target/follows.png"));
        // one bar above the tabs: back at the left, 添加好友 at the right
        Rect back = Ui.rect(follows.findViewById(R.id.img_back_follow_fans));
        View addWord = Ui.findText(follows.getWindow().getDecorView(), "添加好友");
        Rect tabs = Ui.rect(follows.findViewById(R.id.tabs_follow_fans));
        assertTrue(back + " " + Ui.rect(addWord) + " above " + tabs, back.right < Ui.rect(addWord).left && Ui.rect(addWord).right > 300
                && back.centerY() == Ui.rect(addWord).centerY() && Ui.rect(addWord).bottom <= tabs.top);
        Ui.click(addWord);
        com.tortemex.news2.activity.AddFriendsActivity add = openNext(follows, com.tortemex.news2.activity.AddFriendsActivity.class);
        String shown = Ui.texts(add);
        assertTrue(shown, shown.startsWith("邀请好友\n查找通讯录好友\n值得推荐的人\n老街坊\n"));
        View invite = add.findViewById(R.id.img_right_add_frends);
        int[] at = new int[2];
        invite.getLocationInWindow(at);
        assertTrue("the invite button is at the top right: " + at[0] + "," + at[1], invite.getWidth() > 0
                && at[0] > 180 && at[1] < 100);

        Ui.click(Ui.findText(add.getWindow().getDecorView(), "查找通讯录好友"));
        Ui.waitForText(add, "通讯录\n老街坊\n王阿姨  138****0002\n");
        StartProgram.screenshot(add, new File("target/add-friends.png"));
    }

    /** 添加好友 asks for no page after an empty one, so its rows hold still (a tap on them is not cancelled). */
    @Test
    public void addFriendsStopsAfterAnEmptyPage() throws Exception {
        com.tortemex.news2.activity.AddFriendsActivity add = addFriends(userPage());
        Ui.texts(add);
        int asked = add.loader.getPage();
        Ui.settle(3000);
        Ui.texts(add);
        assertEquals("no page asked after the empty one", asked, add.loader.getPage());
    }

    /** The phone's contacts (name, number), as ContactsContract's phones read them. */
    public static class AddressBook extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor phones = new android.database.MatrixCursor(new String[] {"display_name", "data1"});
            phones.addRow(new Object[] {"王阿姨", "138 0000 0002"});
            return phones;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void myDownloadsOpensAndShowsItsEmptyPage() throws Exception {
        Ui.bindService(DownloadService.class);
        IfengTabMainActivity main = accountTab();
        tapText(account(main), "我的下载");
        CacheAVActivity downloads = openNext(main, CacheAVActivity.class);
        // past the page's 5 s disk-space timer
        Ui.settle(6000);
        StartProgram.screenshot(downloads, new File("target/downloads.png"));
        assertTrue(Ui.texts(downloads), Ui.texts(downloads).contains("去看更多精彩视频>"));
        assertEquals("视频", ((TextView) downloads.findViewById(R.id.video_select)).getText().toString());
        assertEquals("音频", ((TextView) downloads.findViewById(R.id.audio_select)).getText().toString());
        assertTrue(Ui.texts(downloads), Ui.texts(downloads).contains("我的下载"));
    }

    /** 我的下载, the phone turned to landscape (the page made anew), then 音频 tapped: the page stays open on its audio tab. */
    @Test
    public void myDownloadsTurnedToLandscapeShowsItsAudioTab() throws Exception {
        Ui.bindService(DownloadService.class);
        IfengTabMainActivity main = accountTab();
        tapText(account(main), "我的下载");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CacheAVActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CacheAVActivity> page = Robolectric.buildActivity(CacheAVActivity.class, opened).setup();
        Ui.settle(2500);
        RuntimeEnvironment.setQualifiers("+land");
        // the page is made anew (no configChanges); Robolectric's configurationChange leaves its window to be shown
        CacheAVActivity turned = page.configurationChange().visible().get();
        Ui.waitForText(turned, "去看更多精彩视频>");
        Ui.click(Ui.findText(turned.getWindow().getDecorView(), "音频"));
        Ui.settle(1000);
        String shown = Ui.texts(turned);
        StartProgram.screenshot(turned, new File("target/downloads-landscape-audio.png"));
        assertTrue("the page stays open", !turned.isFinishing());
        View audio = Ui.findText(turned.getWindow().getDecorView(), "去FM看看吧>");
        android.graphics.Rect window = Ui.rect(turned.getWindow().getDecorView());
        assertTrue(shown + (audio == null ? "" : Ui.rect(audio) + " in " + window), audio != null && window.contains(Ui.rect(audio)));
    }

    @Test
    public void anEmptyFollowsListLeadsToTheSubscriptionsList() throws Exception {
        IfengTabMainActivity main = accountTab("13800000003", "reader03pass"); // follows no one
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        UserMainActivity page = openNext(main, UserMainActivity.class);
        // 家长小王 holds no location: the page's three tabs load all the same
        String shown = Ui.texts(page);
        StartProgram.screenshot(page, new File("target/own-page-no-location.png"));
        assertTrue(shown, shown.contains("希望孩子们适应得快。") && shown.contains("开学第一天，一切顺利")
                && shown.contains("给孩子准备了新书包。") && !shown.contains("加载失败"));
        page.findViewById(R.id.attention_num).performClick();
        FollowAndFansActivity follows = openNext(page, FollowAndFansActivity.class);
        tapText(follows.getWindow().getDecorView(), "立即关注>");
        com.tortemex.news2.activity.SubscriptionsListActivity list =
                openNext(follows, com.tortemex.news2.activity.SubscriptionsListActivity.class);
        assertTrue(Ui.texts(list), Ui.texts(list).contains("城市观察"));
    }

    /**
     * 添加好友: a finger's tap on a recommended user's follow mark follows them (stored at the stand-in, the mark
     * drawn followed), a second unfollows them (the mark drawn follow); a tap on the row opens the user's page, one on
     * the 值得推荐的人 row nothing.
     */
    @Test
    public void aTapOnAnAddFriendsMarkFollowsAndOnItsRowOpensTheUser() throws Exception {
        com.tortemex.news2.activity.AddFriendsActivity add = addFriends(userPage());
        for (boolean followed : new boolean[] {true, false}) {
            Ui.touch(marks(add, "家长小王").get(0));
            Ui.settle(2000);
            assertEquals(followed, Ui.get("/follow/list?loginId=user_10001").contains("家长小王"));
            assertTrue(marked(add, "家长小王", 0, followed ? R.attr.addfriend_followed_attr : R.attr.addfriend_follow_attr));
        }
        Ui.touch(Ui.findText(add.getWindow().getDecorView(), "值得推荐的人"));
        Ui.settle(500);
        Ui.touch(Ui.findText(add.getWindow().getDecorView(), "家长小王"));
        assertEquals("10003", Ui.next(add, UserMainActivity.class).getIntent().getStringExtra("ifeng.user.main.guid"));
    }

    @Test
    public void theUserPageIsForwardedFromItsSharePanel() throws Exception {
        UserMainActivity page = userPage();
        page.findViewById(R.id.top_share).performClick();
        Ui.settle(300);
        Dialog panel = ShadowDialog.getLatestDialog();
        TextView forward = (TextView) panel.findViewById(R.id.local_share);
        assertEquals("转发", forward.getText().toString());
        forward.performClick();
        ForwardActivity editor = openNext(page, ForwardActivity.class);
        assertEquals("分享晨跑的人的个人主页", ((TextView) editor.findViewById(R.id.fresh_news_title)).getText().toString());
        editor.findViewById(R.id.right_txt).performClick();
        Ui.settle(2000);
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        String shares = Ui.get("/user/main?guid=10001&page=1&type=103");
        assertTrue(shares, shares.indexOf("分享晨跑的人的个人主页") > 0
                && shares.indexOf("分享晨跑的人的个人主页") < shares.indexOf("社区食堂这个好"));
    }

    @Test
    public void aNewNicknameShows() throws Exception {
        try {
            Activity home = homePage();
            home.findViewById(R.id.nick_name_edit_btn).performClick();
            EditNickNameActivity edit = openNext(home, EditNickNameActivity.class);
            ((TextView) edit.findViewById(R.id.new_nick_name)).setText("晨跑的老王");
            edit.findViewById(R.id.top_bar).findViewById(R.id.right).performClick();
            Ui.settle(2000);
            assertTrue("the page closes", edit.isFinishing());
            assertEquals("晨跑的老王", UserAccountStore.getInstance().getString("nickname"));
            assertTrue(Ui.get("/user/info?token=token-10001").contains("晨跑的老王"));
            IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class, new Intent()).setup().get();
            main.findViewById(R.id.tab_menu_item_rb_account).performClick();
            Ui.settle(1500);
            assertTrue(Ui.texts(main), Ui.texts(main).contains("晨跑的老王"));
        } finally {
            Ui.get("/user/nickname?token=token-10001&nickname=" + URLEncoder.encode("晨跑的人", "UTF-8"));
        }
    }

    /**
     * 我的 → the name → the head picture → 拍照: the camera is given the file provider's content address of the photo
     * to write (Android 7 and later refuse to start it with a file:// one), and what it writes there lands in the
     * picker's photo file.
     */
    @Test
    public void theCameraWritesTheNewHeadPictureThroughTheFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the photo folder is remembered once per run, and each case here has its own app folder
        java.lang.reflect.Field dir = unnamed.PhotoCache.class.getDeclaredField("dir");
        dir.setAccessible(true);
        dir.set(unnamed.PhotoCache.getInstance(), null);
        Activity home = homePage();
        home.findViewById(R.id.home_head_ico).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_seleced_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.toString(), "content", photo.getScheme());
        try (java.io.OutputStream out = home.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        File[] photos = new File(home.getCacheDir(), "photo").listFiles();
        assertTrue(photos.length == 1 && photos[0].length() == 4);
    }

    /**
     * The profile page (我的 → the name) shows the head picture, then one row per field: its word beside its value, the
     * details the server holds for the user (老街坊 holds no birthday: 未填写).
     */
    @Test
    public void theProfileRowsReadWordAndValue() throws Exception {
        Activity home = homePage(accountTab("13800000002", "reader02pass"));
        String shown = Ui.texts(home);
        StartProgram.screenshot(home, new File("target/profile.png"));
        View nick = home.findViewById(R.id.nick_name_edit_btn);
        assertEquals("昵称\n老街坊\n", Ui.texts(nick));
        int[] at = new int[2];
        home.findViewById(R.id.home_logout_btn).getLocationInWindow(at);
        assertTrue("rows below the picture are on screen: " + at[1], nick.getHeight() > 0 && at[1] > 0
                && at[1] < home.getWindow().getDecorView().getHeight());
        assertTrue(shown, shown.contains("账号绑定\n") && shown.contains("退出登录\n"));
        // the details the server holds for the user, none failing for the one missing
        assertTrue(shown, shown.contains("简介\n住在老城区\n性别\n男\n生日\n未填写\n所在地\n上海-黄浦区\n学历\n高中\n职业\n自由职业\n"));
        assertTrue("no failure toast", !ShadowToast.showedToast("获取用户信息失败"));
    }

    @Test
    public void aReplyInMyMessagesOpensItsDetail() throws Exception {
        // another reader answers the user's comment 1001 on sy0001
        Ui.get("/comment/send?docUrl=sy0001&quoteId=1001&guid=10002&token=token-10002&content="
                + URLEncoder.encode("说得对，出门记得带伞", "UTF-8"));
        IfengTabMainActivity main = accountTab();
        tapText(account(main), "我的消息");
        Activity messages = openNext(main, com.tortemex.news2.activity.ConversationListActivity.class);
        tapText(messages.getWindow().getDecorView(), "说得对，出门记得带伞");
        UserCenterDetailActivity detail = openNext(messages, UserCenterDetailActivity.class);
        String shown = Ui.texts(detail);
        assertTrue(shown, shown.contains("预警解除了，终于可以出门了。") && shown.contains("城市：暴雨预警解除"));
        assertTrue(shown, shown.contains("老街坊：说得对，出门记得带伞"));
    }

    /**
     * 系统通知 read down by finger to its last row: 老街坊 likes 13 more comments of the user (15 notices, two pages of the
     * stand-in's 10 and one empty), each row shown once in the stand-in's order, no page asked after, no footer left.
     */
    @Test
    public void mySystemNoticesAreReadDownToTheLastByFinger() throws Exception {
        // the stand-in's data as it starts: the user's notices are likes only, each row shows the liked comment
        Ui.startServer();
        try {
            for (int i = 1; i <= 13; i++) {
                String sent = Ui.get("/comment/send?docUrl=sy0002&guid=10001&token=token-10001&content="
                        + URLEncoder.encode("我的评论" + i + "号", "UTF-8"));
                Ui.get("/comment/like?type=up&guid=10002&comment_id=" + sent.replaceFirst("(?s).*?\"comment_id\":\"(\\d+)\".*", "$1"));
            }
            IfengTabMainActivity main = accountTab();
            tapText(account(main), "我的消息");
            com.tortemex.news2.activity.ConversationListActivity messages = openNext(main,
                    com.tortemex.news2.activity.ConversationListActivity.class);
            android.widget.ListView list = Ui.find(messages.getWindow().getDecorView(), android.widget.ListView.class);
            unnamed.PageLoader<?> loader = ((com.tortemex.news2.fragment.UserSysMsgFragment)
                    messages.getSupportFragmentManager().getFragments().get(0)).getPageLoader();
            java.util.Map<Integer, String> rows = new java.util.TreeMap<>();
            String before = "";
            for (int i = 0; i < 30; i++) {
                Ui.await(5000, () -> !loader.isLoading());
                for (int r = 0; r < list.getChildCount(); r++) {
                    View title = list.getChildAt(r).findViewById(R.id.commenttitle);
                    if (title != null) {
                        rows.put(list.getFirstVisiblePosition() + r, ((TextView) title).getText().toString());
                    }
                }
                // read down until a drag changes nothing
                if (before.equals(before = list.getFirstVisiblePosition() + " " + list.getChildAt(0).getTop() + " " + loader.getPage())) {
                    break;
                }
                Ui.drag(list, -300);
            }
            StartProgram.screenshot(messages, new File("target/my-notices-read-down.png"));
            StringBuilder served = new StringBuilder();
            String answer = Ui.get("/message/list?guid=10001&page=1&per_page=50");
            for (com.google.gson.JsonElement m : com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("data")) {
                served.append(m.getAsJsonObject().get("content").getAsString()).append('\n');
            }
            assertEquals("the rows under 系统通知's own, in order", served.toString(), String.join("\n", rows.values()) + "\n");
            View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition() - list.getFooterViewsCount());
            assertTrue("the last row stands whole on screen",
                    Ui.findText(last, "预警解除了，终于可以出门了。") != null && last.getBottom() <= list.getHeight());
            int asked = loader.getPage();
            Ui.drag(list, -300);
            Ui.settle(2000);
            assertTrue("the last page (2) or one empty page after it asked, no more: " + asked + ", " + loader.getPage(),
                    (asked == 2 || asked == 3) && loader.getPage() == asked && !loader.isLoading());
            assertTrue("no loading footer", !Ui.find(list, android.widget.ProgressBar.class).isShown());
        } finally {
            // the other tests' user has only the stand-in's comments
            Ui.startServer();
        }
    }

    @Test
    public void theMeTabShowsTheUsersInviteCodeOnTheNextStart() throws Exception {
        accountTab();
        IfengTabMainActivity main = meTab();
        assertTrue(Ui.texts(main), Ui.texts(main).contains("邀请码：CP6T2K"));
    }

    @Test
    public void signingInForTheDayAddsTheBonus() throws Exception {
        IfengTabMainActivity main = accountTab();
        String before = Ui.get("/user/realtime?guid=10001&token=token-10001");
        account(main).findViewById(R.id.layout_user_sign).performClick();
        Ui.settle(2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the bonus dialog shows", dialog != null && dialog.isShowing());
        assertEquals("获得10积分", shadowOf(dialog).getMessage().toString());
        int credit = Integer.parseInt(before.replaceAll(".*\"tmp_point\":(\\d+).*", "$1"));
        assertEquals("签到成功 共" + (credit + 10) + "积分", shadowOf(dialog).getTitle().toString());
        assertTrue(Ui.get("/user/realtime?guid=10001&token=token-10001").contains("\"tmp_point\":" + (credit + 10)));
    }

    @Test
    public void theBoundAccountsPageLoadsAndUnbinds() throws Exception {
        Activity home = homePage();
        home.findViewById(R.id.check_sms_platform_btn).performClick();
        SnsBindActivity sns = openNext(home, SnsBindActivity.class);
        assertTrue(Ui.texts(sns), Ui.texts(sns).contains("微信    已绑定") && Ui.texts(sns).contains("QQ    未绑定"));
        tapText(sns.getWindow().getDecorView(), "微信");
        Ui.settle(2000);
        assertTrue(Ui.texts(sns), Ui.texts(sns).contains("微信    未绑定"));
    }

    @Test
    public void theAccountPageOpensForAUserWithNoBoundPhone() throws Exception {
        Activity home = homePage(accountTab("reader04@mail.example", "reader04pass"));
        home.findViewById(R.id.phone_num_btn).performClick();
        UserAccountManagerActivity page = openNext(home, UserAccountManagerActivity.class);
        assertTrue("the page stays open", !page.isFinishing());
        // the page's web view is given the account page's address with the user's login
        Fragment web = page.getSupportFragmentManager().findFragmentById(R.id.screens_page_content);
        assertTrue(web.getView() != null && Ui.find(web.getView(), WebView.class) != null);
        String url = web.getArguments().getString("com.tortemex.news.web_fragment.WEB_URL");
        assertTrue(url, url.startsWith("https://user.news.example/user/account?guid=10004&token=token-10004"));
        assertTrue("the account page is served", Ui.get("/user/account?guid=10004&token=token-10004").contains("绑定手机：未绑定"));
    }

    @Test
    public void tappingQqOnTheShareAccountsPageAsksQqToSignIn() throws Exception {
        IfengTabMainActivity main = accountTab();
        account(main).findViewById(R.id.layout_user_packet).performClick();
        Activity settings = openNext(main, com.tortemex.news2.activity.SettingActivity.class);
        settings.findViewById(R.id.bind).performClick();
        ShareBindActivity bind = openNext(settings, ShareBindActivity.class);
        tapText(bind.getWindow().getDecorView(), "QQ");
        Ui.settle(500);
        // the QQ stand-in has no app to sign in with: the page stays, its rows still there
        assertTrue(!bind.isFinishing());
        assertTrue(Ui.texts(bind), Ui.texts(bind).contains("QQ    未绑定"));
    }

    /** 获取验证码 sends a code to the mobile (短信发送成功); a wrong code is told in Chinese, the code the phone got signs the user in. */
    @Test
    public void theCodeSentToTheMobileSignsIn() throws Exception {
        UserAccountStore.getInstance().clear();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.ul_input_user_account)).setText("13800000002");
        login.findViewById(R.id.tv_yanzhengma).performClick();
        assertTrue(Ui.await(5000, () -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())));
        // a wrong code: the stand-in's answer, toasted, reads in the app's words
        ((TextView) login.findViewById(R.id.ul_input_user_password)).setText("000000");
        login.findViewById(R.id.ul_button_login).performClick();
        assertTrue(Ui.await(5000, () -> "账号或验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        Ui.signIn(login, "13800000002", NewsServer.smsCode("13800000002"));
        assertTrue("the login screen closes", login.isFinishing());
        assertEquals("10002", UserAccountStore.getInstance().getString("uid"));
    }

    /** 我的 → 登录: the keyboard's Done key on the code box, after the code the phone got, signs in as 登录 does. */
    @Test
    public void theDoneKeyOnTheCodeSignsIn() throws Exception {
        UserAccountStore.getInstance().clear();
        IfengTabMainActivity main = meTab();
        account(main).findViewById(R.id.user_center_head_icon).performClick();
        AccountLoginActivity login = openNext(main, AccountLoginActivity.class);
        ((TextView) login.findViewById(R.id.ul_input_user_account)).setText("13800000001");
        login.findViewById(R.id.tv_yanzhengma).performClick();
        assertTrue(Ui.await(5000, () -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast())));
        TextView code = login.findViewById(R.id.ul_input_user_password);
        code.setText(NewsServer.smsCode("13800000001"));
        StartProgram.screenshot(login, new File("target/login-done.png"));
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue("the login screen closes", Ui.await(15000, login::isFinishing));
        assertEquals("10001", UserAccountStore.getInstance().getString("uid"));
    }

    /** 金币收益 and 现金收益 open their pages, each with the figure the Me tab shows. */
    @Test
    public void theEarningsOpenTheirPagesWithTheUsersFigures() throws Exception {
        signIn();
        IfengTabMainActivity main = meTab();
        String coins = ((TextView) account(main).findViewById(R.id.user_coin)).getText().toString();
        String cash = ((TextView) account(main).findViewById(R.id.user_money)).getText().toString();
        for (String[] earning : new String[][] {{"金币收益", "金币余额：" + coins + "金币"}, {"现金收益", "现金余额：" + cash + "元"}}) {
            Ui.click(Ui.findText(account(main), earning[0]));
            com.tortemex.news2.advertise.MallDetailActivity page = openNext(main, com.tortemex.news2.advertise.MallDetailActivity.class);
            String url = shadowOf(Ui.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            assertTrue(earning[1] + " in " + url, Ui.get(unnamed.UrlBuilder.toServer(url)).contains(earning[1]));
        }
    }

    /**
     * 现金收益 right after signing in, before any real-time info, opens the cash page of the menu's
     * myaccount item, as does that item's own row (我的钱包).
     */
    @Test
    public void theCashEarningsOpenRightAfterSigningIn() throws Exception {
        IfengTabMainActivity main = accountTab();
        for (String tapped : new String[] {"现金收益", "我的钱包"}) {
            Ui.click(Ui.findText(account(main), tapped));
            com.tortemex.news2.advertise.MallDetailActivity page = openNext(main, com.tortemex.news2.advertise.MallDetailActivity.class);
            String url = shadowOf(Ui.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            assertTrue(tapped + ": " + url, Ui.get(unnamed.UrlBuilder.toServer(url)).contains("现金余额：12.50元"));
        }
    }

    /** Signs in on the login screen as the program opens it, with the stand-in user's mobile and password. */
    private static void signIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, new Intent()).setup().get();
        Ui.signIn(login, "13800000001", "reader01pass");
        assertTrue("the login screen closes", login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
    }
}
