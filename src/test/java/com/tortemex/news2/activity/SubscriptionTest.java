package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.news2.R;
import com.tortemex.news2.StartProgram;
import com.tortemex.news2.Ui;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.fragment.WeMediaListFragment;
import com.tortemex.news2.search.SearchActivity;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.WeMediaBottomLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

import unnamed.AppBadgeManager;
import unnamed.DeviceUtils2;
import unnamed.UserAccountStore;

/**
 * Following a we-media account on its page (opened as SubscriptionDetailNewActivity.launch opens it)
 * stores it on the server stand-in, and the account then comes back in the "my" list of the
 * subscriptions screen. The page, opened from a found account, shows the account and its articles.
 * 我的订阅 lists a followed account, and drops it once it is unfollowed on the page its row opens. An account's 文章
 * tab, reached from the start, reads down by finger to its last row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SubscriptionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SubscriptionCategoryInfo) {
                ids.add(((SubscriptionCategoryInfo) item).getId());
            }
        }
        return ids;
    }

    /** The texts of the views the user sees: visible and within the screen. */
    private static List<String> shownTexts(View view, List<String> out) {
        if (view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shownTexts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    private static List<String> waitForText(Activity activity, String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        View screen = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && !shown.contains(text); ) {
            Ui.settle(50);
            // a frame is drawn, as the screen draws them (the pager's scroll moves on while drawing)
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                    Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
            shown = shownTexts(activity.getWindow().getDecorView(), new ArrayList<String>());
        }
        return shown;
    }

    @Test
    public void accountPageShowsTheAccountAndItsArticles() throws Exception {
        // as a found account's row in the search page's 用户 tab opens its page
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        SearchNewsActivity.startSubscriptionDetail(search, "acc_city", "城市观察", "每天的城市新闻", "srhtab_sub");
        Intent intent = shadowOf(search).getNextStartedActivity();
        SubscriptionDetailNewActivity page = Robolectric.buildActivity(SubscriptionDetailNewActivity.class, intent).setup().get();

        // the home tab: the account's name and description from the server, its articles' posts
        List<String> shown = waitForText(page, "城市：暴雨预警解除");
        assertTrue(shown.toString(), shown.contains("城市观察"));
        assertTrue(shown.toString(), shown.toString().contains("每天的城市新闻"));
        assertTrue(shown.toString(), shown.contains("城市：暴雨预警解除"));
        // the follow bar
        assertTrue(page.findViewById(R.id.layout_we_media_bottom).getGlobalVisibleRect(new android.graphics.Rect()));

        // the 文章 tab lists the account's articles
        Ui.click(Ui.findText(page.findViewById(R.id.tabs), "文章"));
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && (!shown.contains("城市：暴雨预警解除") || shown.contains("城市方面今天传来消息，暴雨预警解除。")); ) {
            shown = waitForText(page, "城市：暴雨预警解除");
        }
        assertTrue(shown.toString(), shown.contains("城市：暴雨预警解除"));
        assertFalse("still the home tab: " + shown, shown.contains("城市方面今天传来消息，暴雨预警解除。"));
    }

    /**
     * From the start, signed in as one who follows no one: 我的 → my picture → 关注 → 立即关注> → 城市观察, whose 文章
     * tab, read down by finger drags until they change nothing, shows each of the stand-in's articles of the account
     * once, in its order, the last one whole on screen, no page asked after the empty one and no loading footer.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAccountsArticlesTabIsReadDownToItsLastRowByFinger() throws Exception {
        List<String> titles = new ArrayList<>();
        for (int p = 1; p == 1 || titles.size() == (p - 1) * 10; p++) {
            for (JsonElement row : JsonParser.parseString(Ui.get("/wemedia/list?type=doc&followid=weMedia_acc_city&page=" + p))
                    .getAsJsonObject().getAsJsonArray("data")) {
                titles.add(row.getAsJsonObject().get("title").getAsString());
            }
        }
        assertTrue("more than one page: " + titles, titles.size() > 10);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SubscriptionsListActivity accounts = accountsFromMyFollows();
        Ui.touch(Ui.findText(accounts.getWindow().getDecorView(), "城市观察"));
        SubscriptionDetailNewActivity page = Ui.next(accounts, SubscriptionDetailNewActivity.class);
        Ui.waitForText(page, "简介：");
        Ui.click(Ui.findText(page.findViewById(R.id.tabs), "文章"));
        WeMediaListFragment tab = (WeMediaListFragment) page.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        ChannelList list = Ui.find(tab.getView(), ChannelList.class);
        waitForText(page, titles.get(0));

        // drags up until they change nothing (the list is not waiting for a page)
        List<String> seen = new ArrayList<>();
        String before = null;
        for (int drags = 0; drags < 40 && (!Ui.texts(page).equals(before) || tab.getPageLoader().isLoading()); drags++) {
            before = Ui.texts(page);
            for (int i = 0; i < list.getChildCount(); i++) {
                String row = Ui.texts(list.getChildAt(i));
                for (String title : titles) {
                    if (row.contains(title) && !seen.contains(title)) {
                        seen.add(title);
                    }
                }
            }
            View middle = list.getChildAt(list.getChildCount() / 2);
            Ui.drag(middle, -300);
        }
        StartProgram.screenshot(page, new File("target/account-articles-end.png"));
        assertEquals(titles, seen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ChannelItemBean) {
                rows.add(((ChannelItemBean) item).getTitle());
            }
        }
        assertEquals("each row once", titles, rows);
        View last = Ui.rowOf(Ui.findTextHolding(list, titles.get(titles.size() - 1)));
        assertTrue("the last row whole above the bar", Ui.rect(last).bottom <= Ui.rect(page.findViewById(R.id.layout_we_media_bottom)).top);
        assertEquals("no loading footer under the last row", View.GONE, list.getFooter().getVisibility());
        assertEquals("pages asked: the account's and one empty, none after", (titles.size() + 9) / 10 + 1, tab.page);
        assertFalse(tab.getPageLoader().isLoading());
        UserAccountStore.getInstance().clear();
    }

    /**
     * From the start, signed in as one who follows no one: 我的 → my picture → 关注 → 立即关注> opens the accounts by
     * category at 资讯; with 26 accounts there (20 a page), drags to the list's end bring its second page, the last one.
     */
    @Test
    public void aCategoryReadToItsEndByFingerShowsItsSecondPage() throws Exception {
        serveMoreAccounts("acc_news", "资讯号", "每天的新闻", "blue", "news", 24);
        try {
            SubscriptionsListActivity accounts = accountsFromMyFollows();
            ListView list = (ListView) accounts.findViewById(R.id.list2);
            for (int drags = 0; drags < 30 && !ids(list).contains("acc_news24"); drags++) {
                Ui.texts(accounts);
                Ui.drag(list.getChildAt(list.getChildCount() / 2), -300);
                Ui.settle(300);
            }
            assertEquals(ids(list).toString(), 26, ids(list).size());
        } finally {
            UserAccountStore.getInstance().clear();
            Ui.startServer();
        }
    }

    /**
     * From the start, signed in as one who follows no one: 我的 → my picture → 关注 → 立即关注>, the reader having
     * followed 45 accounts meanwhile elsewhere (3 pages of 20), lists them under 我的; a drag that reaches the list's
     * end brings the next page alone, and read to the end the list holds each account once, in its order.
     */
    @Test
    public void myAccountsReadToTheirEndByFingerComeAPageAtATime() throws Exception {
        List<String> mine = new ArrayList<>();
        mine.add("acc_city");
        for (int i = 1; i <= 44; i++) {
            mine.add("acc_my" + i);
        }
        serveMoreAccounts("acc_my", "生活号", "每天的生活", "teal", "life", 44);
        try {
            SubscriptionsListActivity accounts = accountsFromMyFollows(mine.toArray(new String[0]));
            ListView list = (ListView) accounts.findViewById(R.id.list2);
            assertEquals(mine.subList(0, 20), ids(list));
            for (int drags = 0, shown = 20; drags < 30 && shown < mine.size(); drags++, shown = ids(list).size()) {
                Ui.drag(list.getChildAt(list.getChildCount() / 2), -300);
                Ui.settle(1000);
                List<String> now = ids(list);
                assertTrue(now.toString(), now.equals(mine.subList(0, shown)) || now.equals(mine.subList(0, Math.min(shown + 20, 45))));
            }
            assertEquals(mine, ids(list));
        } finally {
            UserAccountStore.getInstance().clear();
            Ui.startServer();
        }
    }

    /** Starts the stand-in on a copy of its data holding, beside its accounts, accounts id1..idN named name1..nameN. */
    private static void serveMoreAccounts(String id, String name, String desc, String image, String category, int count) throws Exception {
        Path data = Ui.serverDataCopy();
        Path file = data.resolve("subscriptions.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (int i = 1; i <= count; i++) {
            json.getAsJsonArray("accounts").add(JsonParser.parseString("{\"id\":\"" + id + i + "\",\"name\":\"" + name + i
                    + "\",\"desc\":\"" + desc + "\",\"image\":\"" + image + "\",\"category\":\"" + category + "\",\"channel\":\"sy\"}"));
        }
        Files.write(file, json.toString().getBytes(StandardCharsets.UTF_8));
        Ui.startServer(data);
    }

    /**
     * From the start, signed in as reader03, who follows no one: 我的 → my picture → 关注 → 立即关注> opens the
     * accounts by category (under 我的, the given accounts, followed elsewhere while 关注 is shown).
     */
    private static SubscriptionsListActivity accountsFromMyFollows(String... followedMeanwhile) throws Exception {
        StartProgram.splash(8000);
        ActivityController<IfengTabMainActivity> controller = Robolectric.buildActivity(IfengTabMainActivity.class, new Intent()).setup();
        IfengTabMainActivity main = controller.get();
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.settle(1500);
        View me = main.getSupportFragmentManager().findFragmentByTag("account").getView();
        me.findViewById(R.id.user_center_head_icon).performClick();
        Ui.signIn(Ui.next(main, AccountLoginActivity.class), "13800000003", "reader03pass");
        controller.pause().resume();
        Ui.settle(1500);
        me.findViewById(R.id.user_center_head_icon).performClick();
        UserMainActivity mine = Ui.next(main, UserMainActivity.class);
        mine.findViewById(R.id.attention_num).performClick();
        FollowAndFansActivity follows = Ui.next(mine, FollowAndFansActivity.class);
        Ui.waitForText(follows, "立即关注>");
        for (String id : followedMeanwhile) {
            Ui.get("/subscribe/add?id=" + id + "&guid=10003");
        }
        Ui.click(Ui.findText(follows.getWindow().getDecorView(), "立即关注>"));
        SubscriptionsListActivity accounts = Ui.next(follows, SubscriptionsListActivity.class);
        Ui.waitForText(accounts, "城市观察");
        return accounts;
    }

    /** The names the my-subscriptions page lists. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((SubscriptionCategoryInfo) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void mySubscriptionsListTheFollowedAccountAndDropItWhenUnfollowed() throws Exception {
        // the reader follows 科技前沿 on its page
        Intent account = new Intent(RuntimeEnvironment.getApplication(), SubscriptionDetailNewActivity.class);
        account.putExtra("ifeng.we.media.cid", "acc_tech");
        SubscriptionDetailNewActivity followPage = Robolectric.buildActivity(SubscriptionDetailNewActivity.class, account).setup().get();
        WeMediaBottomLayout bar = (WeMediaBottomLayout) followPage.findViewById(R.id.layout_we_media_bottom);
        ((ViewGroup) bar).getChildAt(0).performClick();
        for (long end = System.currentTimeMillis() + 10000; !bar.isFollowed() && System.currentTimeMillis() < end; ) {
            Ui.settle(50);
        }
        assertTrue(bar.isFollowed());

        // 我的订阅, as the user centre opens it, lists it on screen
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyRecSubscriptionActivity.class)
                .setAction("action.com.ifeng.news2.from_user_center").putExtra("ifeng.page.attribute.ref", "my");
        MyRecSubscriptionActivity page = Robolectric.buildActivity(MyRecSubscriptionActivity.class, mine).setup().get();
        assertTrue(waitForText(page, "科技前沿").contains("科技前沿"));

        // its row opens the account's page; unfollowing there drops it from the list
        ListView list = (ListView) page.getSupportFragmentManager().getFragments().get(0).getView();
        int row = names(list).indexOf("科技前沿");
        assertTrue(shadowOf(list).performItemClick(row));
        Intent opened = shadowOf(page).getNextStartedActivity();
        SubscriptionDetailNewActivity accountPage = Robolectric.buildActivity(SubscriptionDetailNewActivity.class, opened).setup().get();
        WeMediaBottomLayout followBar = (WeMediaBottomLayout) accountPage.findViewById(R.id.layout_we_media_bottom);
        assertTrue(followBar.isFollowed());
        ((ViewGroup) followBar).getChildAt(0).performClick();
        for (long end = System.currentTimeMillis() + 10000; followBar.isFollowed() && System.currentTimeMillis() < end; ) {
            Ui.settle(50);
        }
        accountPage.finish();
        shadowOf(page).receiveResult(opened, shadowOf(accountPage).getResultCode(), shadowOf(accountPage).getResultIntent());
        for (long end = System.currentTimeMillis() + 10000; names(list).contains("科技前沿") && System.currentTimeMillis() < end; ) {
            Ui.settle(50);
        }
        assertFalse(names(list).toString(), names(list).contains("科技前沿"));
    }

    @Test
    public void followedAccountComesBackInMySubscriptions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionDetailNewActivity.class);
        intent.putExtra("ifeng.we.media.type", "weMedia");
        intent.putExtra("ifeng.we.media.cid", "acc_city");
        intent.putExtra("ifeng.we.media.name", "城市观察");
        intent.putExtra("ifeng.we.media.desc", "");
        intent.putExtra("ifeng.page.attribute.ref", "srh");
        SubscriptionDetailNewActivity page = Robolectric.buildActivity(SubscriptionDetailNewActivity.class, intent).setup().get();
        WeMediaBottomLayout bottom = (WeMediaBottomLayout) page.findViewById(R.id.layout_we_media_bottom);
        assertTrue(!bottom.isFollowed());

        ((ViewGroup) bottom).getChildAt(0).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!bottom.isFollowed() && System.currentTimeMillis() < end) {
            Ui.settle(50);
        }
        assertTrue("the follow button shows the account followed", bottom.isFollowed());
        assertEquals("已关注", ((TextView) ((ViewGroup) bottom).getChildAt(0)).getText().toString());
        assertTrue(AppBadgeManager.isFollowed("acc_city"));

        SubscriptionsListActivity list = Robolectric.buildActivity(SubscriptionsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionsListActivity.class)).setup().get();
        List<String> mine = new ArrayList<>();
        end = System.currentTimeMillis() + 10000;
        while (mine.isEmpty() && System.currentTimeMillis() < end) {
            Ui.settle(50);
            mine = ids((ListView) list.findViewById(R.id.list2));
        }
        assertEquals(mine.toString(), 1, mine.size());
        assertEquals("acc_city", mine.get(0));
    }

    @Test
    public void accountListSearchShowsTheMatchingAccounts() throws Exception {
        // the list an empty follows list's 立即关注> opens; the user types into its search box
        SubscriptionsListActivity list = Robolectric.buildActivity(SubscriptionsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionsListActivity.class)).setup().get();
        TextView box = (TextView) list.findViewById(R.id.wm_search_edit);
        box.setText("长跑");
        String shown = Ui.waitForText(list, "马拉松之友");
        assertTrue(shown, shown.contains("长跑日记") && !shown.contains("城市观察"));
        // found rows and category rows (40 less) share the page below the top bar
        int share = DeviceUtils2.getPageItemCount(list, list.findViewById(R.id.top).getHeight());
        assertEquals(share, ((ListView) list.findViewById(R.id.list_search_result)).getChildAt(0).getHeight());
        assertEquals(share - 40, ((ListView) list.findViewById(R.id.list1)).getChildAt(0).getHeight());
        box.setText("城市");
        shown = Ui.waitForText(list, "城市观察");
        assertTrue(shown, shown.contains("长跑日记") && !shown.contains("马拉松之友"));
        box.setText("没有这个词");
        shown = Ui.waitForText(list, "暂无内容");
        assertFalse(shown, shown.contains("城市观察"));
        // a found account's row opens its page
        box.setText("长跑");
        Ui.waitForText(list, "马拉松之友");
        assertTrue(shadowOf((ListView) list.findViewById(R.id.list_search_result)).performItemClick(0));
        Ui.next(list, SubscriptionDetailNewActivity.class);
    }

    /**
     * From the start, signed out: 视频 → search → 城市 → 用户 → 城市观察, whose description the stand-in holds empty: the
     * account's head reads 暂无简介, not the placeholder of one's own profile (你还没有填写简介).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAccountWithoutADescriptionReadsNoDescriptionToASignedOutReader() throws Exception {
        Path data = Ui.serverDataCopy();
        Path accounts = data.resolve("subscriptions.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(accounts), StandardCharsets.UTF_8)).getAsJsonObject();
        json.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("desc", "");
        Files.write(accounts, json.toString().getBytes(StandardCharsets.UTF_8));
        Ui.startServer(data);
        try {
            SearchActivity search = SearchTest.openSearchFromVideoTab();
            search.startSearch("城市", null);
            Ui.waitForText(search, "用户");
            Ui.click(Ui.findText(search.getWindow().getDecorView(), "用户"));
            Ui.waitForText(search, "城市观察");
            Ui.click(Ui.findText(search.getWindow().getDecorView(), "城市观察"));
            SubscriptionDetailNewActivity page = Ui.next(search, SubscriptionDetailNewActivity.class);
            Ui.waitForText(page, "简介");
            StartProgram.screenshot(page, new File("target/account-without-description.png"));
            assertEquals("暂无简介", ((TextView) page.findViewById(R.id.desc_subscription)).getText().toString());
        } finally {
            Ui.startServer();
        }
    }
}
