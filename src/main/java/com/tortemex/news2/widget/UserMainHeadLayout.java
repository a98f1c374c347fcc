/*
 * Profile header that inflates its layout in every constructor, then fills it from a UserMainInfo
 * through setUserInfo and from a RedPackBean through setIfengToken. The avatar URL that
 * setUserInfo saves is what a tap on the avatar passes to UserHeadImageActivity. The introduction
 * text reports its height change on expand or collapse to the ExpandListener set by
 * setOnExpandListener, so a host can resize around it. setUserInfo compares the introduction's
 * text width with the view's measured width, so it is meant to run after this layout has been
 * measured.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserHeadImageActivity;
import com.tortemex.news2.bean.RedPackBean;
import com.tortemex.news2.bean.UserMainInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import unnamed.AppConfig;
import unnamed.ChannelItemBinder;
import unnamed.CommentFormatter;
import unnamed.ImageLoader;
import unnamed.TokenGridAdapter;
import unnamed.UserAccountStore;

public class UserMainHeadLayout extends RelativeLayout {


    private RecyclingImageView headBgImage;
    private RecyclingImageView headImage;
    private ExpandableTextView introductionText;
    private TextView expandText;
    private TextView nameText;
    private ImageView genderIcon;
    private TextView attentionNum;
    private TextView fansNum;
    private TextView levelText;
    private TextView ageText;
    private TextView areaText;
    private TextView professionText;
    private TextView editUserInfo;
    private View otherInfoLayout;
    private View ifengTokenLayout;
    private RecyclerView tokenRecycler;

    /**
     * Null until setOnExpandListener is called; the introduction callbacks skip notifying while it
     * is null.
     */
    private ExpandListener expandListener;

    /**
     * Written only by setUserInfo and read by the avatar click; it stays null before that, and
     * calling setHeadImg directly does not change it.
     */
    private String headImgUrl;

    private TokenGridAdapter tokenAdapter;

    public UserMainHeadLayout(Context context) {
        super(context);
        initViews(context);
    }

    public UserMainHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserMainHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.user_main_head_layout, this);
        headBgImage = (RecyclingImageView) findViewById(R.id.user_head_bg);
        headImage = (RecyclingImageView) findViewById(R.id.user_head);
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                UserHeadImageActivity.start(getContext(), headImgUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        genderIcon = (ImageView) findViewById(R.id.user_gender);
        attentionNum = (TextView) findViewById(R.id.attention_num);
        fansNum = (TextView) findViewById(R.id.fans_num);
        editUserInfo = (TextView) findViewById(R.id.edit_user_info);

        nameText = (TextView) findViewById(R.id.user_name);
        levelText = (TextView) findViewById(R.id.user_level);
        otherInfoLayout = findViewById(R.id.user_other_info);
        ageText = (TextView) findViewById(R.id.user_age);
        areaText = (TextView) findViewById(R.id.user_area);
        professionText = (TextView) findViewById(R.id.user_profession);
        introductionText = (ExpandableTextView) findViewById(R.id.user_introduction);
        // Forwards the height deltas reported by ExpandableTextView, so the listener learns how
        // far the header grew or shrank.
        introductionText.setOnExpandListener(new ExpandableTextView.ExpandableTextViewListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                if (expandListener != null) {
                    expandListener.onExpandHeightChanged(view.getExpandedHeightDelta());
                }

            }

            @Override
            public void onCollapse(ExpandableTextView view) {
                if (expandListener != null) {
                    expandListener.onCollapseHeightChanged(view.getCollapsedHeightDelta());
                }

            }
        });
        expandText = (TextView) findViewById(R.id.expand_text);
        expandText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The link is hidden on every tap; the label picked from the toggled state only
                // shows if setUserInfo makes the link visible again, which it does only while the
                // text is collapsed.
                expandText.setVisibility(GONE);
                introductionText.toggle();
                expandText.setText(introductionText.isExpanded() ?
                        getResources().getString(R.string.expand) : getResources().getString(R.string.collapse));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // iFeng Token
        ifengTokenLayout = findViewById(R.id.user_ifeng_token);
        tokenRecycler = (RecyclerView) findViewById(R.id.rv_ifeng_token);
        // A horizontal manager lays the tokens out in one sideways-scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tokenRecycler.setLayoutManager(linearLayoutManager);
        tokenAdapter = new TokenGridAdapter(context);
        tokenRecycler.setAdapter(tokenAdapter);

    }

    /**
     * 设置编辑bar是否显示
     */
    public void setEditBarVisibility(boolean visible) {
        editUserInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A null info is ignored. Age, area, profession and the other-info row are only ever made
     * visible here, never hidden, so a later call whose info lacks them keeps the earlier values
     * on screen.
     */
    public void setUserInfo(UserMainInfo userInfo) {
        if (userInfo != null) {
            nameText.setText(userInfo.getNickname() + "・" + userInfo.getTitle_1());
            headImgUrl = userInfo.getUserimg();
            setHeadImg(headImgUrl);
            // TextUtils.equals accepts null, so a missing gender, like any value other than these
            // two, hides the icon.
            if (TextUtils.equals(userInfo.getGender(), "男")) {
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImageDrawable(getThemeDrawable(R.attr.icon_wemedia_male));
            } else if (TextUtils.equals(userInfo.getGender(), "女")) {
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImageDrawable(getThemeDrawable(R.attr.icon_wemedia_female));
            } else {
                genderIcon.setVisibility(GONE);
            }

            attentionNum.setText(userInfo.getFollow_num());
            fansNum.setText(userInfo.getFans_num());

            if (!TextUtils.isEmpty(userInfo.getLev())) {
                // For example a level of "3" shows as "V3"; a null or empty level leaves the
                // previous text in place.
                levelText.setText("V" + userInfo.getLev());
            }

            // Only a positive birthday is used; the years from CommentFormatter.yearsSince fill
            // the user_age string.
            if (userInfo.getBirthday() > 0) {
                long age = CommentFormatter.yearsSince(userInfo.getBirthday());
                otherInfoLayout.setVisibility(VISIBLE);
                ageText.setVisibility(VISIBLE);
                ageText.setText(getResources().getString(R.string.user_age, age));
            }

            if (!TextUtils.isEmpty(userInfo.getLocation())) {
                otherInfoLayout.setVisibility(VISIBLE);
                areaText.setVisibility(VISIBLE);
                areaText.setText(userInfo.getLocation());
            }

            if (!TextUtils.isEmpty(userInfo.getProfession())) {
                otherInfoLayout.setVisibility(VISIBLE);
                professionText.setVisibility(VISIBLE);
                professionText.setText(userInfo.getProfession());
            }

            if (!TextUtils.isEmpty(userInfo.getIntroduction())) {
                // The formatted text is measured on one line with the view's paint. If it is wider
                // than the view, say 900px against 600px, and the text is collapsed, the expand
                // link appears. Before measurement the width is 0, so any non-empty text shows the
                // link.
                int width = introductionText.getMeasuredWidth();
                if (introductionText.getPaint().measureText(getResources().getString(R.string.user_introduction, userInfo.getIntroduction()))
                    > width && !introductionText.isExpanded()) {
                    expandText.setVisibility(VISIBLE);
                }
                introductionText.setText(getResources().getString(R.string.user_introduction, userInfo.getIntroduction()));
            } else {
                // An empty introduction gets a placeholder: one wording when the profile's guid
                // matches the uid kept in UserAccountStore, another otherwise.
                String myGuid = UserAccountStore.getInstance().getString("uid");
                int res = TextUtils.equals(userInfo.getGuid(), myGuid) ? R.string.i_have_no_des : R.string.have_no_des;
                introductionText.setText((getResources().getString(R.string.user_introduction, getResources().getString(res))));
            }
        }
    }

    /**
     * Ignores a null bean. A null or empty termid list hides the token row; otherwise counts are
     * set before picture infos.
     */
    public void setIfengToken(RedPackBean bean) {
        if (tokenAdapter != null && bean != null) {
            if (bean.getTermid_list() != null && bean.getTermid_list().size() > 0) {
                ifengTokenLayout.setVisibility(VISIBLE);
                tokenAdapter.setCounts(bean.getTermid_list());
                tokenAdapter.setPicInfos(bean.getPic());
            } else {
                ifengTokenLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Resolves a theme attribute to its drawable resource, so the current theme picks which icon
     * is shown; the attribute must resolve to a resource id for getDrawable to find it.
     */
    private Drawable getThemeDrawable(int attr) {
        TypedValue tv = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, tv, true);
        return getResources().getDrawable(tv.resourceId);
    }

    /**
     * A null or empty URL leaves both images untouched; otherwise the URL is loaded as a circle
     * into the avatar and as-is into the background.
     */
    public void setHeadImg(String headImg) {
        if (!TextUtils.isEmpty(headImg)) {
            ChannelItemBinder.loadImageWithMode(getContext(), headImage);
            if (!TextUtils.isEmpty(headImg)) {
                // Uses the night default when AppConfig.isNightMode is set. The same URL
                // fills both the round avatar and the header background.
                int defaultResId = AppConfig.isNightMode ? R.drawable.user_head_icon_default_night : R.drawable.user_head_icon_default;
                ImageLoader.loadCircleImage(getContext(), headImg, defaultResId, defaultResId, headImage);
                ImageLoader.loadImage(getContext(), headImg, defaultResId, defaultResId, headBgImage);
            }
        }
    }

    public void setOnExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Each callback receives the delta that the introduction view reports for that change.
     */
    public interface ExpandListener {
        void onExpandHeightChanged(int deltaHeight);
        void onCollapseHeightChanged(int deltaHeight);
    }
}
