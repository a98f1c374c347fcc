/*
 * Builds the title bar of an article detail page, with a back button, a pushed-message counter, an
 * author avatar and name, and a follow icon. It routes taps to a back listener, to a subscription
 * page or to a subscribe toggle. bindData must run first, because the methods that read
 * subscription data return early until it has stored a body with a subscribe entry and a page
 * state. The shown follow state is kept in the followed field and re-read from SubscribeManager; a
 * change can be pushed to the page's web view as a script call. startFollowAnimation, which needs
 * markReadyToFollow first, and endFollowAnimation fade the author views in and out.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.net.URLEncoder;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.DisplayUtil;
import unnamed.DocDetailState;
import unnamed.ImageLoader;
import unnamed.IntentRouter;
import unnamed.PushGuideManager;
import unnamed.SubscribeManager;

@NBSInstrumented
public class DetailTitleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept for inflating, loading the avatar, creating the push guide and building routes in
     * openSubscribePage.
     */
    private Context context;
    private GalleryListRecyclingImageView headerImage;
    private TextView authorText;
    private ImageView followImage;
    /**
     * May be null; back taps then do nothing.
     */
    private OnBackClickListener clickListener;

    /**
     * Last state drawn on followImage. It starts false, so if the category is not subscribed the
     * first check sees no change and the layout's own follow icon stays.
     */
    private boolean followed = false;
    /**
     * docBody, pageParams and subscribe are all set by bindData, and isDataReady needs all three
     * non-null.
     */
    private DocBody docBody = null;
    private DocDetailState pageParams;
    private DocBody.Subscribe subscribe;
    /**
     * May be null; every script call checks it when the posted Runnable runs, not when it is
     * posted.
     */
    private IfengWebView webView;



    /**
     * Applies only to animations started after the call. The value is in milliseconds and defaults
     * to 200.
     */
    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * True between startFollowAnimation and endFollowAnimation. It stops a second fade-in while
     * one is shown and makes a fade-out happen only after a fade-in.
     */
    private boolean followAnimating = false;
    /**
     * Set only by markReadyToFollow and never cleared in this class, so startFollowAnimation works
     * from that call on.
     */
    private boolean readyToFollow = false;

    private long animDuration = 200;
    /**
     * The back container and the counter views are shown only by setSourceIsfromPush.
     */
    private RelativeLayout backContainer;
    private TextView backNumsText;
    private ImageView backNumsImage;
    private LinearLayout messageContainer;

    public DetailTitleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailTitleView(final Context context) {
        this(context, null);
    }

    /**
     * The children are inflated here, so every view field is usable as soon as construction
     * returns.
     */
    public DetailTitleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout's children to this view. All five tappable
     * views share one listener, and onClick tells them apart by id.
     */
    private void initViews() {
        inflate(context, R.layout.detail_title_bar, this);
        ImageView backImage = (ImageView) findViewById(R.id.detail_back_iv);
        headerImage = (GalleryListRecyclingImageView) findViewById(R.id.detail_header_iv);
        authorText = (TextView) findViewById(R.id.detail_author_tv);
        followImage = (ImageView) findViewById(R.id.detail_follow_iv);
        backContainer = (RelativeLayout) findViewById(R.id.detaile_back_container);
        backNumsText = (TextView) findViewById(R.id.detail_back_nums);
        backNumsImage = (ImageView) findViewById(R.id.detail_back_nums_image);
        messageContainer = (LinearLayout) findViewById(R.id.detaile_back_mesage_container);
        // When AppConfig.isNightMode is true, the night drawables are chosen, here and for
        // the header placeholder and the follow icons.
        if (AppConfig.isNightMode) {
            backImage.setImageResource(R.drawable.gray_back_night);
        } else {
            backImage.setImageResource(R.drawable.gray_back);
        }
        backImage.setOnClickListener(this);
        backContainer.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        authorText.setOnClickListener(this);
        followImage.setOnClickListener(this);
    }

    /**
     * A null body returns before any field changes, so earlier data stays bound. Otherwise all
     * three fields are replaced before the readiness check, and a missing subscribe entry or page
     * state leaves them stored while the views keep their old content.
     */
    public void bindData(DocDetailState pageState, IfengWebView ifengWebView, final DocBody docBody) {

        if (docBody == null) {
            AppLogger2.debug("jdoe DetailTitleView", "docBody is null.");
            return;
        }
        subscribe = docBody.getSubscribe();
        this.pageParams = pageState;
        this.webView = ifengWebView;
        this.docBody = docBody;
        if (!isDataReady()) {
            AppLogger2.debug("jdoe DetailTitleView", "data is not ok.");
            return;
        }

        String picUrl = subscribe.getLogo();
        String title = subscribe.getCatename();

                    // Both placeholder arguments to ImageLoader get the same default avatar
                    // drawable.
                    authorText.setText(title);
                    if (AppConfig.isNightMode) {
                        ImageLoader.loadImage(context, picUrl, R.drawable.attention_user_default_night, R.drawable.attention_user_default_night, headerImage);
                    } else {
                        ImageLoader.loadImage(context, picUrl, R.drawable.attention_user_default, R.drawable.attention_user_default,headerImage);
                    }
        // Passes false, so binding only syncs the icon and posts no script to the web view.
        setFollowButtonStatus(false);
    }

    /**
     * Re-reads the subscription. If it differs from what is shown, the icon is updated and the web
     * view is told. When data is not ready it returns silently, without logging.
     */
    public void refreshFollowStatus() {
        if (isDataReady()) {
            setFollowButtonStatus(true);
        }
    }

    public void markReadyToFollow() {
        this.readyToFollow = true;
    }

    /**
     * Both readyToFollow and a false followAnimating are required. The icon is refreshed before
     * the fade-in so it matches the current subscription, without notifying the web view.
     */
    public void startFollowAnimation() {
        if (readyToFollow && !followAnimating) {
            if (!isDataReady()) {
                AppLogger2.debug("jdoe DetailTitleView", "data is not ok.");
                return;
            }
            followAnimating = true;
            setFollowButtonStatus(false);
            animateViews(true);
        }
    }

    /**
     * No readiness check is needed here, because only an earlier successful startFollowAnimation
     * sets followAnimating.
     */
    public void endFollowAnimation() {
        if (followAnimating) {
            followAnimating = false;
            animateViews(false);
        }
    }

    /**
     * Acts only on a change. For example, if followed was false and SubscribeManager now says
     * true, the icon switches to the followed drawable and, with needNotify,
     * javascript:changeSubButtonImg(true) is posted. If the state is unchanged nothing happens,
     * even with needNotify set.
     */
    public void setFollowButtonStatus(boolean needNotify) {
        if (!isDataReady()) {
            AppLogger2.debug("jdoe DetailTitleView", "data is not ok.");
            return;
        }
        boolean lastFollow = followed;
        followed = SubscribeManager.isSubscribed(subscribe.getCateid());
        if (lastFollow != followed) {
            if (followed) {
                followImage.setImageResource(AppConfig.isNightMode ? R.drawable.icon_followed_night : R.drawable.icon_followed_normal);
            } else {
                followImage.setImageResource(AppConfig.isNightMode ? R.drawable.icon_follow_night : R.drawable.icon_follow_normal);
            }
            if (needNotify) {
                // post defers the script to the view's message queue, so it runs after the current
                // work, and followed is read at that time.
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:changeSubButtonImg(" + followed + ")");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            // The back icon and the push-counter container both count as back.
            case R.id.detail_back_iv:
            case R.id.detaile_back_container:
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
                break;
            // The avatar and the author name both open the subscription page.
            case R.id.detail_header_iv:
            case R.id.detail_author_tv:
                openSubscribePage();
                break;
            case R.id.detail_follow_iv:
                toggleFollow();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * One AlphaAnimation is shared by all three views so they fade together. A fade-in makes them
     * VISIBLE before starting. A fade-out hides them only in onAnimationEnd, so they stay on
     * screen while fading; without fillAfter they would otherwise snap back to full opacity.
     */
    private void animateViews(final boolean animToShow) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(animToShow ? 0 : 1, animToShow ? 1 : 0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!animToShow) {
                    headerImage.setVisibility(GONE);
                    authorText.setVisibility(GONE);
                    followImage.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(animDuration);
        if (animToShow) {
            headerImage.setVisibility(VISIBLE);
            authorText.setVisibility(VISIBLE);
            followImage.setVisibility(VISIBLE);
        }
        headerImage.startAnimation(alphaAnimation);
        authorText.startAnimation(alphaAnimation);
        followImage.startAnimation(alphaAnimation);

    }

    /**
     * Replaces any earlier listener; null makes back taps do nothing.
     */
    public void setDetailTitleClickListener(OnBackClickListener backListener) {
        this.clickListener = backListener;
    }

    /**
     * The current state comes from SubscribeManager at tap time, not from the followed field, and
     * it picks unsubscribe or subscribe. Only the success callback acts: it records a statistic,
     * tells the web view the new state, shows the push guide after a new subscription and syncs
     * the icon. loadFail does nothing, so the icon and the page keep their state.
     */
    private void toggleFollow() {
        if (!isDataReady()) {
            AppLogger2.debug("jdoe DetailTitleView", "data is not ok.");
            return;
        }
        final String categoryId = subscribe.getCateid();
        final String categoryName = subscribe.getCatename();
        final boolean isFollowed = SubscribeManager.isSubscribed(categoryId);

        SubscribeManager.SubscribeCallback callBack = new SubscribeManager.SubscribeCallback() {

            @Override
            public void loadComplete() {
                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                // The category id is URL-encoded before recording. pageParams supplies the tokens
                // and is dereferenced without a check inside the callback.
                builder.addId(URLEncoder.encode(categoryId))
                .addXToken(pageParams.getXToken())
                .addRecomToken(pageParams.getRecomToken())
                .addSimId(pageParams.getSimId());
                // The type records the action that was done, so btnunsub is used when the category
                // was followed before the tap.
                if (isFollowed) {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                }
                builder.addPty(StatisticUtil.StatisticPageType.article.toString())
                       .addSrc(StringUtil.encodeGetParamsByUTF_8(categoryName));
                builder.builder().runStatistics();
                // This is the state after the action. For example, a category that was followed
                // (true) makes the script javascript:changeSubButtonImg(false).
                final boolean lastFollow = !isFollowed;
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:changeSubButtonImg(" + lastFollow + ")");
                        }
                    }
                });
                // The dialog appears only after a new subscription, not after an unsubscribe.
                if (!isFollowed) {
                    PushGuideManager pushGuideManager  = new PushGuideManager(context);
                    pushGuideManager.showSubscribeDialog();
                }
                // Passes false because the script call has already been posted above; this only
                // brings the icon and the followed field in line.
                setFollowButtonStatus(false);
            }

            @Override
            public void loadFail() {

            }
        };

        if (isFollowed) {
            SubscribeManager.unsubscribe(categoryId, true, subscribe.getType(), callBack);
        } else {
            SubscribeManager.subscribe(categoryId, true, subscribe.getType(), callBack);
        }
    }

    /**
     * Both branches route by the subscription type and carry the token, type, id, name,
     * description, document id and article origin. Any type other than "source" also gets src,
     * bannerName, a push flag and DETAIL_PAGE.
     */
    private void openSubscribePage() {
        if (!isDataReady()) {
            AppLogger2.debug("jdoe DetailTitleView", "data is not ok.");
            return;
        }
        if ("source".equals(subscribe.getType())) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The subscribe entry is read again when the Runnable runs, so a bindData
                    // between the tap and the run sends the newer data.
                    DocBody.Subscribe subscribe = docBody.getSubscribe();
                    IntentRouter.Builder builder = IntentRouter.newBuilder(context).setType(subscribe.getType());
                    builder.putString("extra.com.ifeng.news2.xtoken", pageParams.getXToken());
                    builder.putString("ifeng.we.media.type", subscribe.getType());
                    builder.putString("ifeng.we.media.cid", subscribe.getCateid());
                    builder.putString("ifeng.we.media.name", subscribe.getCatename());
                    builder.putString("ifeng.we.media.desc", subscribe.getDescription());
                    builder.putString("ifeng.page.attribute.ref", docBody.getDocumentId());
                    builder.putString("ifeng.we.media.page_from", "article");
                    builder.start();
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    DocBody.Subscribe subscribe = docBody.getSubscribe();
                    IntentRouter.Builder builder = IntentRouter.newBuilder(context).setType(subscribe.getType());
                    builder.putString("extra.com.ifeng.news2.xtoken", pageParams.getXToken());
                    builder.putString("ifeng.we.media.type", subscribe.getType());
                    builder.putString("ifeng.we.media.cid", subscribe.getCateid());
                    builder.putString("ifeng.we.media.name", subscribe.getCatename());
                    builder.putString("ifeng.we.media.desc", subscribe.getDescription());
                    builder.putString("ifeng.page.attribute.ref", docBody.getDocumentId());
                    builder.putString("ifeng.we.media.page_from", "article");
                    builder.putString("ifeng.page.attribute.src", subscribe.getCateid());
                    builder.putString("bannerName", subscribe.getCatename());
                    builder.putString("push", "true");
                    builder.putSerializable("DETAIL_PAGE", true);
                    builder.start();
                }
            });
        }
    }

    private boolean isDataReady() {
        return docBody != null && subscribe != null && pageParams != null;
    }

    /**
     * A null or empty string changes nothing. Otherwise the counter is shown, with an extra image
     * when StringUtil says the number is above 99. The right padding then drops to 3 dp minus one
     * pixel; if dpToPx gave 8 and 6, the padding would be 8 left and 5 right instead of 8 and 8.
     */
    public void setSourceIsfromPush(String numInPushMessage) {
        if (!TextUtils.isEmpty(numInPushMessage)) {
            int padLeft = DisplayUtil.dpToPx(backNumsText.getContext(), 4);
            int padRight = DisplayUtil.dpToPx(backNumsText.getContext(), 3) - 1;
            backContainer.setVisibility(View.VISIBLE);
            backNumsText.setText(StringUtil.getPushMessageNewsNum(numInPushMessage));
            messageContainer.setVisibility(View.VISIBLE);
            if (StringUtil.isBiggerThan99(numInPushMessage)) {
                backNumsImage.setVisibility(View.VISIBLE);
                messageContainer.setPadding(padLeft, 0, padRight, 0);
            } else {
                backNumsImage.setVisibility(View.GONE);
                messageContainer.setPadding(padLeft, 0, padLeft, 0);
            }
        }
    }

    /**
     * Implemented by the host screen; called for taps on the back icon and on the back container.
     */
    public interface OnBackClickListener {
        public void onBackClick();
    }
}
