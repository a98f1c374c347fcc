/*
 * Shows the header of a self-media profile: background image, round avatar, name, level, gender,
 * follow and fan counts, description and edit icon. The constructors inflate the layout and look
 * up the child views. setHeadInfo stores a WeMediaUserInfoBean and pushes its fields through the
 * update methods, which callers may also call one by one. The background bitmap and avatar URL
 * handed in through setters are only stored, and onAttachedToWindow applies them each time the
 * view is attached. clearImages empties both image views and drops the stored bitmaps, so a later
 * attach only reloads the avatar from its URL.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.jaltavia.view.RecyclingImageView;

import java.text.MessageFormat;

import unnamed.AppConfig;
import unnamed.ChannelItemBinder;
import unnamed.CommentFormatter;
import unnamed.DeviceInfo;
import unnamed.ImageLoadHelper;
import unnamed.ImageLoader;
import unnamed.UserAccountStore;

/*
 * 自媒体 我的自媒体 头部的通用布局
 */

public class WeMediaHeadLayout extends RelativeLayout {
    // item绑定的数据
    private WeMediaUserInfoBean userInfo = null;

    // 头部背景的imageView
    private RecyclingImageView headBgImage;
    // 自媒体图标的imageView
    private ImageView weMediaTagIcon;
    // 自媒体的头像imageView
    private RecyclingImageView authorHeadImage;
    // 名字的textView
    private TextView titleText;
    // 等级的textView
    private TextView levelText;
    // 性别的imagView
    private ImageView genderIcon;
    // 关注的textView
    private TextView attentionText;
    // 粉丝的textView
    private TextView fansText;
    // 描述的textView
    private TextView descText;
    // 编辑的imagView
    private ImageView editIcon;

    // 关注与粉丝容器
    private View attentionContent;
    // 用户信息容器
    private View userInfoContent;
    // 用户年龄的textView
    private TextView ageText;
    // 用户地区的textView
    private TextView areaText;
    // 用户职业的textView
    private TextView professionText;
    // 用户活动天数的textView
    private TextView activityDaysText;

    // 头像Bitmap
    private Bitmap headBitmap;

    // 头像的地址
    private String headImageUrl;

    // 背景图片的Bitmap
    private Bitmap bgBitmap;

    public WeMediaHeadLayout(Context context) {
        super(context);
        initViews(context);
    }

    public WeMediaHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WeMediaHeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout with this view as its parent, so the findViewById calls below find the
     * children; every constructor runs this, so these fields are set for all update methods.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_we_media_head_layout, this);

        headBgImage = (RecyclingImageView) findViewById(R.id.subs_head_bg);
        authorHeadImage = (RecyclingImageView) findViewById(R.id.icon_subscription_author_head);
        weMediaTagIcon = (ImageView) findViewById(R.id.iv_we_media_tag);
        titleText = (TextView) findViewById(R.id.title_subscription);
        levelText = (TextView) findViewById(R.id.tx_level);
        genderIcon = (ImageView) findViewById(R.id.user_Gender);
        attentionText = (TextView) findViewById(R.id.attention_subscription);
        fansText = (TextView) findViewById(R.id.fans_subscription);
        descText = (TextView) findViewById(R.id.desc_subscription);
        editIcon = (ImageView) findViewById(R.id.icon_sub_edit);
        attentionContent = findViewById(R.id.rl_attention_content);
        userInfoContent = findViewById(R.id.rl_user_info_content);
        ageText = (TextView) findViewById(R.id.user_info_age);
        areaText = (TextView) findViewById(R.id.user_info_area);
        professionText = (TextView) findViewById(R.id.user_info_profession);
        activityDaysText = (TextView) findViewById(R.id.user_info_activity_days);
    }

    /**
     * The null check only matters if this is called before the views are looked up; the resource
     * is handed to ImageLoadHelper.
     */
    public void setBgImg(int resId) {
        if (headBgImage != null) {
            ImageLoadHelper.setDefaultImage(headBgImage, resId);
        }
    }

    /**
     * Only stores the bitmap; it reaches the background view in onAttachedToWindow, so a call made
     * while the view is already attached shows nothing until the next attach.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    /**
     * 设置头像url
     *
     * @param url
     */
    public void setHeadImgUrl(String url) {
        // Kept for onAttachedToWindow, which reloads the avatar from this URL when no head bitmap
        // is available.
        this.headImageUrl = url;
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo() {
        if (userInfo == null) {
            return;
        }
        updateProfile(userInfo.getName(), userInfo.getTitle_1(), userInfo.getGender());
        updateFollowAndFans(userInfo.getFollow_num(), userInfo.getFans_num());
        // The profile's user id reaches updateDescription, so for an empty description the
        // own-profile placeholder is chosen only when it matches the stored uid.
        updateDescription(userInfo.getDesc(), userInfo.getId());
        // Only a type exactly equal to "weMedia" shows the self-media tag icon; any other value,
        // null included, hides it.
        updateLogo(userInfo.getLogo(), TextUtils.equals("weMedia", userInfo.getType()));
        setHeadBg(userInfo.getHeadImage());
    }

    public void setHeadInfo(WeMediaUserInfoBean userInfo) {
        this.userInfo = userInfo;
        bindUserInfo();
    }

    /**
     * 更新关注与粉丝。
     *
     * @param follow
     * @param fans
     */
    public void updateFollowAndFans(String follow, String fans) {
        // Night mode chooses both colours here, so a mode change shows only after this method runs
        // again.
        int numberColor = AppConfig.isNightMode ? R.color.wemedia_title_night : R.color.wemedia_title;
        int textColor = AppConfig.isNightMode ? R.color.wemedia_desc_night : R.color.wemedia_desc;
        String countString = DeviceInfo.formatCount(follow) + " 关注";
        // The split index is where the two-character label starts: if formatCount returns "12",
        // the string "12 关注" has length 5 and 3 is passed, with the number colour and the label
        // colour.
        SpannableString countSpanStr = StringUtil.setSpan(countString, getResources().getColor(numberColor),
                countString.length() - 2, getResources().getColor(textColor));
        attentionText.setText(countSpanStr);

        countString = DeviceInfo.formatCount(fans) + " 粉丝";
        countSpanStr = StringUtil.setSpan(countString, getResources().getColor(numberColor),
                countString.length() - 2, getResources().getColor(textColor));
        fansText.setText(countSpanStr);
    }

    /**
     * 更新简介信息
     *
     * @param username
     * @param level    用户等级
     * @param gender   用户性别
     */
    public void updateProfile(String username, String level, String gender) {
        setUserName(username);
        // An empty level leaves the level text as it was, so a value from an earlier bind stays on
        // screen.
        if (!TextUtils.isEmpty(level)) {
            levelText.setText(MessageFormat.format("\u30fb{0}", level));
        }
        // Only the exact strings "男" and "女" show an icon; any other value, null included, hides
        // the gender icon, and GONE frees its space.
        if (TextUtils.equals(gender, "男")) {
            genderIcon.setVisibility(View.VISIBLE);
            Drawable attrDrawable = resolveAttrDrawable(R.attr.icon_wemedia_male);
            genderIcon.setImageDrawable(attrDrawable);
        } else if (TextUtils.equals(gender, "女")) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageDrawable(resolveAttrDrawable(R.attr.icon_wemedia_female));
        } else {
            genderIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the theme attribute and loads the drawable behind the resource id it resolves to,
     * so the icon follows the current theme; passing true follows attribute references down to
     * that id.
     */
    private Drawable resolveAttrDrawable(int attr) {
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, outValue, true);
        return getResources().getDrawable(outValue.resourceId);
    }

    private void setUserName(String name) {
        if (!TextUtils.isEmpty(name)) {
            titleText.setText(name);
        }
    }

    /**
     * 更新描述信息
     *
     * @param desc   要展示的描述信息文本
     * @param userId 描述信息属于的用户ID
     */
    public void updateDescription(String desc, String userId) {
        // A non-empty description is shown after a fixed "简介：" prefix; only an empty or null one
        // falls to the placeholder text.
        if (!TextUtils.isEmpty(desc)) {
            descText.setText("简介：" + desc);
        } else {
            int resId = (TextUtils.equals(userId, UserAccountStore.getInstance().getString("uid"))) ?
                    R.string.i_have_no_des : R.string.have_no_des;
            descText.setText(resId);
        }
        // The edit icon is re-checked after every description change.
        updateEditVisibility();
    }

    public void setEditIconVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        editIcon.setVisibility(visibility);
    }

    public void updateEditVisibility() {
        // Shows the edit icon only when a profile is bound, a user is logged in and the stored uid
        // equals the profile id; otherwise the icon keeps its current state, and hiding it goes
        // through setEditIconVisible.
        if (userInfo != null && UserAccountStore.getInstance().isLoggedIn()) {
            String userId = UserAccountStore.getInstance().getString("uid");
            if (TextUtils.equals(userInfo.getId(), userId)) {
                editIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setHeadBg(String url) {
        headBgImage.setImageUrl(url);
    }

    /**
     * 设置开通自媒体类型所对用的各种icon
     *
     * @param type 开通自媒体的类型
     */
    public void setLevelIcon(String type) {
        // An empty type leaves the tag icon unchanged; otherwise CommentFormatter picks the icon
        // resource for the type.
        if (!TextUtils.isEmpty(type)) {
            weMediaTagIcon.setVisibility(View.VISIBLE);
            weMediaTagIcon.setImageResource(CommentFormatter.levelIconRes(type));
        }
    }

    /**
     * logo bitmap
     *
     * @param url
     */
    public void updateLogo(String url, boolean isFromWeMedia) {
        // The tag icon is shown or hidden on every call, before the avatar is loaded.
        weMediaTagIcon.setVisibility(isFromWeMedia ? View.VISIBLE : View.GONE);
        ChannelItemBinder.loadImageWithMode(getContext(), authorHeadImage);
        if (!TextUtils.isEmpty(url)) {
            // An empty URL skips the load, leaving the avatar as loadImageWithMode left it; the
            // same drawable is passed for both drawable arguments.
            ImageLoader.loadCircleImage(getContext(), url, R.drawable.user_unlogined_background_1080,
                    R.drawable.user_unlogined_background_1080, authorHeadImage);
        }

    }

    /**
     * 清除所有图片
     */
    public void clearImages() {
        // Empties both image views and forgets both bitmaps, so the next attach does not restore
        // the background and reloads the avatar only when headImageUrl is set.
        if (headBgImage != null) {
            headBgImage.setImageDrawable(null);
        }
        if (authorHeadImage != null) {
            authorHeadImage.setImageDrawable(null);
        }
        headBitmap = null;
        bgBitmap = null;
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach and applies the stored background bitmap, if one is set.
        if (headBgImage != null && bgBitmap != null) {
            headBgImage.setImageBitmap(bgBitmap);
        }

        if (authorHeadImage != null) {
            // A recycled head bitmap cannot be drawn, so in that case the avatar is reloaded from
            // headImageUrl; that path passes true, which also shows the self-media tag icon.
            if (headBitmap != null && !headBitmap.isRecycled()) {
                authorHeadImage.setImageBitmap(headBitmap);
            } else {
                if (!TextUtils.isEmpty(headImageUrl)){
                    updateLogo(headImageUrl, true);
                }
            }
        }
        super.onAttachedToWindow();
    }
}
