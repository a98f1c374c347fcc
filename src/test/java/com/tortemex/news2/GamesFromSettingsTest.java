package com.tortemex.news2;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.tortemex.android.games.activity.GameDetailActivity;
import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.news2.activity.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The games corner from the start: Me, 设置, 游戏中心 lists the games of the address the configuration gives
 * (usercenter_game, served by the stand-in), and a game opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GamesFromSettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer();
    }

    @Test
    public void theGamesCornerListsTheServersGamesAndOpensOne() throws Exception {
        Activity main = StartProgram.start(8000);
        main.findViewById(R.id.tab_menu_item_rb_account).performClick();
        Ui.waitForText(main, "设置");
        Ui.click(Ui.findText(main.getWindow().getDecorView(), "设置"));
        Activity settings = Ui.next(main, SettingActivity.class);
        settings.findViewById(R.id.game_down).performClick();
        Activity corner = Ui.next(settings, TabMainActivity.class);
        String texts = Ui.waitForText(corner, "新游上架");
        assertTrue(texts, texts.contains("热门推荐") && texts.contains("消消乐") && texts.contains("连连看")
                && texts.contains("跑酷王") && texts.contains("下载"));

        GridView games = Ui.find(corner.getWindow().getDecorView(), GridView.class);
        games.performItemClick(games.getChildAt(1), 1, games.getItemIdAtPosition(1));
        Activity game = Ui.next(corner, GameDetailActivity.class);
        texts = Ui.waitForText(game, "找出相同的两块");
        assertTrue(texts, texts.contains("连连看") && texts.contains("8M"));
    }
}
