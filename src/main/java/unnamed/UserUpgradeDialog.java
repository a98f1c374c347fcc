/*
 * Shows the level-up dialog for a credit message. The constructor copies the awards, titles and
 * new level out of the message, and onCreate lays out the views for that level. Levels 4 and 10
 * show two radio groups of selectable titles; when one is checked, onCheckedChanged passes the
 * choice to bindAwardChoices. bindAwardChoices records the title, level and award, saves them
 * through UserCreditManager and turns the other buttons into award labels. Other levels show the
 * first award directly, and a click on done or share stores the chosen or first title and the
 * level in UserAccountStore.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 升级弹框
 */
@NBSInstrumented
public class UserUpgradeDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    // 升级后的等级
    private int level;
    // 两个选项按钮的容器
    private RadioGroup firstRadioGroup = null, secondRadioGroup = null;
    // 等级和用户名
    private TextView levelTextView = null, usernameTextView = null;
    private ImageView leftArrowView, rightArrowView;
    // 升级数据
    private UserCreditMessage creditMessage;
    // 关闭按钮
    private ImageView closeView;
    private ImageView mascotView;
    private ImageView bombView;
    private ArrayList<String> awards;
    private ArrayList<String> titles;
    // 底部的按钮
    private View buttonLayout;
    private View radioGroupLayout;
    // 积分的展示内容
    private TextView categoryDescView;
    private ImageView titleIcon;
    private TextView titleTextView;
    // 头像
    private ImageView avatarView;
    private String avatarUrl;
    Context context;
    private String userTitle;

    private Map<String, String> creditParams;

    public UserUpgradeDialog(Context context, int theme, UserCreditMessage creditObj) {
        super(context, theme);
        this.context = context;
        this.creditMessage = creditObj;
        creditParams = new HashMap<String, String>();

        // Without full credit data, awards is an empty list, titles stays null and level stays 0,
        // which sends onCreate down the default layout.
        if (creditObj != null && creditObj.getData() != null && creditObj.getData().getExtra() != null) {
            awards = creditObj.getData().getExtra().getAwards();
            titles = creditObj.getData().getExtra().getTitle();
            level = creditObj.getData().getExtra().getLev();
        } else {
            awards = new ArrayList<>();
        }
    }

    boolean awardsShown = false;
    boolean levelChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_upgrade_dialog);

        usernameTextView = (TextView) findViewById(R.id.dialog_title_username);
        usernameTextView.setText(UserAccountStore.getInstance(context).getString("nickname"));
        levelTextView = (TextView) findViewById(R.id.dialog_title_userlevel);
        rightArrowView = (ImageView) findViewById(R.id.caidan_hl_right);
        leftArrowView = (ImageView) findViewById(R.id.caidan_hl_left);
        categoryDescView = (TextView) findViewById(R.id.title_category_desc_tv);
        radioGroupLayout = findViewById(R.id.radioGroupLinearLayout);
        buttonLayout = findViewById(R.id.dialog_button_layout);
        titleIcon = (ImageView) findViewById(R.id.title_caidai);
        titleTextView = (TextView) findViewById(R.id.caidan_title_tv);
        mascotView = (ImageView) findViewById(R.id.caidan_tuzi);
        bombView = (ImageView) findViewById(R.id.caidai_bobm);
        // The level decides the layout; only levels 4 and 10 get title choices.
        switch (level) {
            case 4:
            case 10:
                // 可选称号的等级
                firstRadioGroup = (RadioGroup) findViewById(R.id.fRadioGroup);
                secondRadioGroup = (RadioGroup) findViewById(R.id.sRadioGroup);
                // Titles are handed out in order, first group first. With three buttons per group,
                // titles 0 to 2 label the first group and 3 to 5 the second, so titles must hold
                // at least as many entries as both groups have buttons.
                for (int i = 0; i < firstRadioGroup.getChildCount(); i++) {
                    ((RadioButton) firstRadioGroup.getChildAt(i)).setText(titles.get(i));
                }
                for (int i = 0; i < secondRadioGroup.getChildCount(); i++) {
                    ((RadioButton) secondRadioGroup.getChildAt(i)).setText(titles.get(firstRadioGroup.getChildCount() + i));
                }

                firstRadioGroup.setOnCheckedChangeListener(this);
                secondRadioGroup.setOnCheckedChangeListener(this);
                mascotView.setVisibility(View.VISIBLE);
                levelTextView.setText(" LV" + level);

                // Of the two choice levels, only 10 gets the extra title padding.
                if (level > 9) {
                    titleTextView.setPadding(
                            0,
                            (int) context.getResources().getDimension(R.dimen.offTopy),
                            (int) context.getResources().getDimension(R.dimen.offleftx),
                            0);
                }

                break;
            default:
                rightArrowView.setVisibility(View.GONE);
                leftArrowView.setVisibility(View.GONE);
                categoryDescView.setVisibility(View.INVISIBLE);
                radioGroupLayout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                titleIcon.setVisibility(View.VISIBLE);
                // An award above 99, that is three digits or more, gets the same extra padding.
                // The first award must be a number for parseInt.
                if (!awards.isEmpty() && Integer.parseInt(awards.get(0)) > 99) {
                    titleTextView.setPadding(
                            0,
                            (int) context.getResources().getDimension(R.dimen.offTopy),
                            (int) context.getResources().getDimension(R.dimen.offleftx),
                            0);
                }
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(awards.isEmpty() ? "" : awards.get(0));
                // Appends the first title only when the constructor found a titles list.
                levelTextView.setText("LV" + level + (titles != null ? " " + creditMessage.getData().getExtra().getTitle().get(0) : ""));
                break;
        }
        Button cancelBtn = (Button) findViewById(R.id.dialog_button_done);
        Button shareBtn = (Button) findViewById(R.id.dialog_button_share);

        shareBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.dialog_title_avatar);
        // The avatar URL stays null when no account store is returned; the image request is made
        // either way.
        if (UserAccountStore.getInstance(context) != null) {
            avatarUrl = UserAccountStore.getInstance(context).getString("thumbnails");
        }
        IfengNewsApp.getNetManager().load(new ImageRequest(avatarUrl, avatarView, Bitmap.class, 258, context));
        closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Done both dismisses and cancels the dialog.
            case R.id.dialog_button_done:
                dismiss();
                UserUpgradeDialog.this.cancel();
                break;
            case R.id.dialog_button_share:
                // Sharing needs a network connection; without one, a short toast reports the error
                // and the dialog stays open.
                if (NetworkUtils.isNetworkConnected()) {
                    shareToFriends();
                } else {
                    Toast.makeText(context, R.string.network_err_message, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Runs after every click handled here, share and unknown ids included. With no title
        // chosen, it falls back to the first title in the credit message, which must therefore be
        // present, then saves the title and level for the account.
        if (TextUtils.isEmpty(userTitle)) {
            userTitle = creditMessage.getData().getExtra().getTitle().get(0);
        }
        UserAccountStore.getInstance(context).putString("usertitle", userTitle);
        UserAccountStore.getInstance(context).putString("userlevel", String.valueOf(level));
    }

    private void shareToFriends() {

        // Same fallback as onClick, so the share text names the first title when none was chosen.
        if (TextUtils.isEmpty(userTitle)) {
            userTitle = creditMessage.getData().getExtra().getTitle().get(0);
        }

        String aurl = "http://api.news.example/promo?adid=16654";
        // The share text embeds the title; no image path, image list or image URL is passed on.
        String atitle = new StringBuilder().append("我在快头条客户端当上").append(userTitle)
                .append("了，每天看新闻，躺着赚积分，轻松换礼券，你也试试吧！").toString();
        String mImageUrl = "";

        shareArticle(aurl, atitle, "", null, mImageUrl);
    }

    private void shareArticle(String articleUrl, String title, String imagePath, ArrayList<String> imageFileUrlList,
            String imageUrl) {

        ShareMessageHandler shareMessageHandler = new ShareMessageHandler(context);

        new ShareDialogWithAds(context, shareMessageHandler, articleUrl, title, imagePath, imageFileUrlList,
                imageUrl, StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other, "").showDialog(context);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked id is read again from the group that fired.
        checkedId = group.getCheckedRadioButtonId();

        // Nothing changes when there are no awards. Otherwise the choices are bound, and the
        // button row, title icon, title text and bombView become visible.
        if (awards != null && awards.size() != 0) {
            bindAwardChoices(awards, checkedId);
            buttonLayout.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.VISIBLE);
            bombView.setVisibility(View.VISIBLE);
        }
    }

    private void bindAwardChoices(ArrayList<String> awards, int checkedId) {
        // index walks the six buttons in a fixed order and picks the matching award, so awards
        // needs at least six entries.
        int index = 0;
        TextView keyAwardTV = (TextView) findViewById(R.id.caidan_title_tv);
        RadioButton studyRadio = (RadioButton) findViewById(R.id.cb_study);
        RadioButton labRadio = (RadioButton) findViewById(R.id.cb_lab);
        RadioButton artRadio = (RadioButton) findViewById(R.id.cb_art);
        RadioButton publicityRadio = (RadioButton) findViewById(R.id.cb_publicity);
        RadioButton lifeRadio = (RadioButton) findViewById(R.id.cb_life);
        RadioButton sportRadio = (RadioButton) findViewById(R.id.cb_sport);
        RadioButton[] buttons = {
                studyRadio, labRadio, artRadio, publicityRadio, lifeRadio, sportRadio
        };

        for (RadioButton btn : buttons) {
            // The checked button's title, the level and its award go into creditParams and are
            // saved; the title also goes into the level line and the award into the title text.
            if (checkedId == btn.getId()) {
                creditParams.put("title", btn.getText().toString());
                creditParams.put("level", "" + level);
                creditParams.put("point", awards.get(index));
                userTitle = btn.getText().toString();
                levelTextView.setText(" LV" + level + " " + userTitle);
                keyAwardTV.setText(awards.get(index));
                UserCreditManager.saveUpgradeChoice(context, creditParams);
                index++;
            } else {
                // Each other button becomes a smaller, non-clickable label showing its own award.
                btn.setTextSize(12);
                btn.setText("" + awards.get(index));
                btn.setClickable(false);
                index++;
            }
        }
    }
}
