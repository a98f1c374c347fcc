/*
 * Builds and binds the info bar shown for a video: author head and name, a follow button, an event
 * image, a share button and a title that can be expanded under a tag line. The constructor
 * inflates the layout once, and setData must then be called to bind a video. setData sets
 * visibility from the video's flags, replaces every click listener with ones bound to that video
 * and channel, and posts a reset of the title to its collapsed height. The expanded state is kept
 * as a Boolean in mVideoTag's tag, and mDropAnimator blocks a new toggle while a height animation
 * runs.
 */
package com.tortemex.news2.channel.entity.video;

import unnamed.ShareMessageHandler;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.VideoEventBean;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.DensityUtil;
import unnamed.EventActionHandler;
import unnamed.DeviceInfo;
import unnamed.ShareDialog;
import unnamed.ShareHelper2;
import unnamed.StatisticEvent;
import unnamed.PushGuideManager;
import unnamed.SubscribeManager;

public class VideoDetailInfoBarItem {
    private Context mContext;
    private View itemView;
    private UserHeadLayout mHeadLayout;
    private TextView mTvAuthor;
    private ImageView mIvFollow;

    private GalleryListRecyclingImageView mEventImg;

    private TextView mWXShare;

    private TextView mVideoTitle;
    private ImageView mExpandButton;
    private TextView mVideoTag;
    private LinearLayout mVideoTitleRootContainer;

    private LinearLayout mVideoTitleContainer;

    /**
     * Null until the first animated toggle; kept so changeTitleExpandStatus can ignore taps while
     * it is still running.
     */
    private ValueAnimator mDropAnimator;

    /**
     * A null context leaves itemView and every view field null; setData then returns at once and
     * getItemView returns null.
     */
    public VideoDetailInfoBarItem(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        // Inflated with no parent, so the root's layout_ attributes have no effect until a caller
        // adds the view to a container.
        itemView = LayoutInflater.from(context).inflate(
                R.layout.item_video_detail_info_bar, null);
        initView(itemView);
    }

    private void initView(View parent) {
        mHeadLayout = (UserHeadLayout) parent.findViewById(R.id.video_detail_user_head_layout);
        mTvAuthor = (TextView) parent.findViewById(R.id.detail_author_tv);
        mIvFollow = (ImageView) parent.findViewById(R.id.detail_follow_iv);
        mEventImg = (GalleryListRecyclingImageView) parent.findViewById(R.id.img_video_event);
        mWXShare = (TextView) parent.findViewById(R.id.video_detail_share);
        mVideoTitle = (TextView) parent.findViewById(R.id.video_title);
        mExpandButton = (ImageView) parent.findViewById(R.id.video_detail_expand);
        mVideoTag = (TextView) parent.findViewById(R.id.video_detail_tag);
        mVideoTitleRootContainer = (LinearLayout) parent.findViewById(R.id.video_detail_title_root_container);
        mVideoTitleContainer = (LinearLayout) parent.findViewById(R.id.video_detail_title_container);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Can be called again with another video, because every listener is replaced and the title is
     * reset; a null videoInfo hides the whole bar.
     */
    public void setData(final VideoInfo videoInfo, final Channel channel) {
        if (itemView == null) {
            return;
        }
        if (videoInfo == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        // The head is hidden only when the flag is exactly "1"; null or any other value shows it.
        boolean isShowHead = false;// 是否显示自媒体头像
        if (videoInfo.getWemediaforbidJump() != null &&
                TextUtils.equals(videoInfo.getWemediaforbidJump(), "1")) {
            isShowHead = false;
        } else {
            isShowHead = true;
        }
        // Same rule for the follow button: only "1" hides it.
        boolean isShowFollow = false;// 是否显示关注按钮
        if (videoInfo.getWemediaForbidFollow() != null &&
                TextUtils.equals(videoInfo.getWemediaForbidFollow(), "1")) {
            isShowFollow = false;
        } else {
            isShowFollow = true;
        }

        if (isShowHead) {
            mHeadLayout.setVisibility(View.VISIBLE);
            // The author name gets a 6dp left gap only when the head sits beside it; otherwise it
            // starts at the edge.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtil.dpToPx(6.0f);
            mTvAuthor.setLayoutParams(layoutParams);
        } else {
            mHeadLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 0;
            mTvAuthor.setLayoutParams(layoutParams);
        }
        mHeadLayout.setUrls(videoInfo.getWemediaHeadPic(), videoInfo.getWemediaHonorImg());
        mTvAuthor.setText(videoInfo.getWemediaName());
        if (isShowFollow) {
            // The icon shows the subscription state found at bind time, looked up by wemedia id
            // and sub type.
            final boolean isWemediaSubscribed= SubscribeManager.isSubscribed(
                    videoInfo.getWemediaId(), getSubType(videoInfo));
            mIvFollow.setVisibility(View.VISIBLE);
            mIvFollow.setImageResource(isWemediaSubscribed ? R.drawable.icon_followed_normal_doc : R.drawable.icon_follow_normal_doc);
        } else {
            mIvFollow.setVisibility(View.GONE);
        }
        final VideoEventBean videoEventBean = videoInfo.getVideoEventBean();
        // Shown only when an event exists and its image URL is not empty.
        if (videoEventBean != null && !TextUtils.isEmpty(videoEventBean.getEventImg())) {
            mEventImg.setVisibility(View.VISIBLE);
            mEventImg.setImageUrl(videoEventBean.getEventImg());
        } else {
            mEventImg.setVisibility(View.GONE);
        }

        // resetTitle posts its work, so it runs after the title text below is set and can read the
        // new line count.
        resetTitle(videoInfo);

        mVideoTitle.setText(videoInfo.getTitle());

        // Sends a click statistic with the author's id, name, description, a page reference of
        // "video_" plus the guid, and the token; an empty or null name or description is sent as
        // "".
        View.OnClickListener headClickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                StatisticEvent.Builder builder = StatisticEvent
                        .with(mHeadLayout.getContext())
                        .event("weMedia");
                builder.put("ifeng.we.media.type", "weMedia");
                builder.put("ifeng.we.media.cid",
                        videoInfo.getWemediaId());
                builder.put("ifeng.we.media.name",
                        TextUtils.isEmpty(videoInfo.getWemediaName()) ? "" :
                                videoInfo.getWemediaName());
                builder.put("ifeng.we.media.desc",
                        TextUtils.isEmpty(videoInfo.getWemediaDesc()) ? "" :
                                videoInfo.getWemediaDesc());

                builder.put("ifeng.page.attribute.ref",
                        "video_" + videoInfo.getGuid());
                builder.put("extra.com.ifeng.news2.xtoken", videoInfo.getXtoken());
                builder.put("ifeng.we.media.page_from",
                        "video");
                builder.send();
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        if (isShowHead) {
            mHeadLayout.setOnClickListener(headClickLister);
            mTvAuthor.setOnClickListener(headClickLister);
        } else {
            // setOnClickListener makes a view clickable even with a null listener, so the name is
            // made non-clickable explicitly.
            mHeadLayout.setOnClickListener(null);
            mTvAuthor.setOnClickListener(null);
            mTvAuthor.setClickable(false);
        }

        mIvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                final String wemediaId = videoInfo.getWemediaId();
                final String subType = getSubType(videoInfo);
                // The state is read again at click time, not taken from bind time, so each tap
                // picks subscribe or unsubscribe from the current state.
                final boolean isWemediaSubscribed = SubscribeManager.isSubscribed(wemediaId, subType);
                // On success it records a sub or unsub action and shows the push guide only after
                // a new subscription. It then flips the icon to the opposite of the state before
                // the tap. A failure changes nothing.
                SubscribeManager.SubscribeCallback subscribeCallback = new SubscribeManager.SubscribeCallback() {
                    @Override
                    public void loadComplete() {
                        ActionStatistic.Builder actionStatisticBuilder = new ActionStatistic.Builder();
                        actionStatisticBuilder.addId(videoInfo.getWemediaId()).
                                addXToken(videoInfo.getXtoken()).
                                addPty(StatisticUtil.StatisticPageType.video.toString());
                        if(isWemediaSubscribed) {
                            actionStatisticBuilder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                        } else {
                            actionStatisticBuilder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                            new PushGuideManager(mIvFollow.getContext()).showSubscribeDialog();
                        }
                        actionStatisticBuilder.addSrc(StringUtil.encodeGetParamsByUTF_8(videoInfo.getWemediaName()));
                        actionStatisticBuilder.builder().runStatistics();
                        mIvFollow.setImageResource(isWemediaSubscribed ? R.drawable.icon_follow_normal_doc : R.drawable.icon_followed_normal_doc);
                    }

                    @Override
                    public void loadFail() {
                    }
                };
                if(!isWemediaSubscribed) {
                    SubscribeManager.subscribe(mContext, wemediaId, false, subType, subscribeCallback);
                } else {
                    SubscribeManager.unsubscribe(wemediaId, false, subType, subscribeCallback);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mVideoTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                changeTitleExpandStatus(videoInfo);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mWXShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onWxShareClick(mContext, videoInfo, channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mEventImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The auth flag maps "1" to 1 and any other value, null included, to 0.
                if (videoEventBean != null) {
                    EventActionHandler.openAction(videoEventBean.getEventLinkType(),
                            videoEventBean.getEventLinkUrl(), "1".equals(videoEventBean.getIsAuth()) ? 1 : 0);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Switches the title between one line and full text. No tag on mVideoTag counts as collapsed.
     */
    private void changeTitleExpandStatus(VideoInfo videoInfo) {
        if (mDropAnimator != null && mDropAnimator.isRunning()) {
            return;
        }
        boolean isExpand = false;
        final Object obj = mVideoTag.getTag();
        if (obj != null) {
            isExpand = (boolean) obj;
        }
        // Collapsing also shows the declaration text in the tag again; expanding leaves the tag as
        // it is.
        if (isExpand) {
            mVideoTitle.setSingleLine();
            showDeclare(videoInfo);
            mVideoTag.setTag(false);
        } else {
            mVideoTitle.setSingleLine(false);
            mVideoTag.setTag(true);
        }
        // The start height is the container's current height; at 0 (not yet laid out) the height
        // animation is skipped, but the arrow still rotates.
        int height = mVideoTitleRootContainer.getHeight();
        final int containerHeight = height;
        if (containerHeight > 0) {
            // Posted so the end height is measured after the single-line change takes effect and
            // the line count is updated.
            mVideoTitle.post(new Runnable() {
                @Override
                public void run() {
                    mDropAnimator = createDropAnimator(mVideoTitleRootContainer, containerHeight, getTitleHeight());
                    mDropAnimator.setDuration(350);
                    mDropAnimator.start();
                }
            });
        }
        // The arrow turns to 180 degrees when expanding and back to 0 when collapsing, over the
        // same 350 ms as the height change.
        float target = isExpand ? 0.0f : 180.0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mExpandButton, "rotation", target);
        animator.setDuration(350L);
        animator.start();
    }

    /**
     * Animates the view's layout height from start to end pixels, slowing near the end; each frame
     * writes the value into the view's existing layout params.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * An empty or null wemedia type falls back to "weMedia", so the bind-time lookup and the
     * follow click use the same key.
     */
    private String getSubType(@NonNull VideoInfo videoInfo) {
        return TextUtils.isEmpty(videoInfo.getWemediaType()) ?
                "weMedia" : videoInfo.getWemediaType();
    }

    /**
     * The dialog gets the share URL, the computed title, the default share text, a thumbnail list,
     * statistic ids, the current channel and the mini-program settings of this video.
     */
    private void onWxShareClick(Context context, VideoInfo videoInfo, Channel currentChannel) {
        ShareDialog shareDialog = new ShareDialog(context,
                new ShareMessageHandler(context),
                videoInfo.getShareUrl(),
                getShareTitle(videoInfo),
                context.getResources().getString(R.string.share_text_from_default),
                getShareImage(videoInfo),
                videoInfo.getStaticId(),
                StatisticUtil.StatisticPageType.video,
                BaseShareUtil.ArticleType.video,
                StatisticUtil.TagId.t39,
                currentChannel,
                videoInfo.getrToken(),
                videoInfo.getSimId(),
                videoInfo.getXtoken(),
                videoInfo,
                videoInfo.isMiniProgramStatus(),
                videoInfo.getMiniProgramPath());
        shareDialog.setColumnId(videoInfo.getColumnId());
        shareDialog.show(true, new String[0]);
    }

    /**
     * An explicit share title wins. Otherwise the video title is used, with "-" and the author
     * name added for wemedia types that have a name. For example, "Rain" by "City Desk" becomes
     * "Rain-City Desk".
     */
    private String getShareTitle(VideoInfo videoInfo) {
        String shareTitle = videoInfo.getShareTitle();
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = videoInfo.getTitle();
            if(SubscribeManager.isWeMediaType(videoInfo.getWemediaType())
                    && !TextUtils.isEmpty(videoInfo.getWemediaName())) {
                shareTitle += "-" + videoInfo.getWemediaName();
            }
        }
        return shareTitle;
    }

    private ArrayList<String> getShareImage(VideoInfo videoInfo) {
        ArrayList<String> shareImages = new ArrayList<>();
        shareImages.add(videoInfo.getThumbnail());
        return shareImages;
    }

    /**
     * Puts the title back in its collapsed state without animation: one line, declaration shown,
     * state false, arrow at 0, and container height set to match.
     */
    private void resetTitle(final VideoInfo videoInfo) {
        mVideoTitle.post(new Runnable() {
            @Override
            public void run() {
                mVideoTitle.setSingleLine();
                showDeclare(videoInfo);
                mVideoTag.setTag(false);
                mExpandButton.setRotation(0.0f);
                ViewGroup.LayoutParams layoutParams = mVideoTitleRootContainer.getLayoutParams();
                layoutParams.height = getTitleHeight();
                mVideoTitleRootContainer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Container height in px is 8dp top, plus lines times line height, plus a 4dp gap and 17dp tag
     * when the tag is not GONE, plus 7dp bottom. If those dp values come to 16, 8, 34 and 14 px,
     * two 40px lines give 16 + 80 + 8 + 34 + 14 = 152.
     */
    private int getTitleHeight() {
        int titleLines = mVideoTitle.getLineCount();
        int lineHeight = mVideoTitle.getLineHeight();
        // Before layout the line count is 0, so at least one line is counted.
        if (titleLines <= 0) {
            titleLines = 1;
        }
        int paddingTop = DensityUtil.dpToPx(8.0f);
        int paddingBottom = DensityUtil.dpToPx(7.0f);
        int tagHeight = 0;
        int tagPaddingTop = 0;
        if (mVideoTag.getVisibility() != View.GONE) {
            tagPaddingTop = DensityUtil.dpToPx(4.0f);
            tagHeight = DensityUtil.dpToPx(17.0f);
        }
        return paddingTop + titleLines * lineHeight + tagPaddingTop + tagHeight + paddingBottom;
    }

    /**
     * The tag shows the play count formatted into a string resource, or is hidden when the count
     * is empty or the video is null.
     */
    private void showPlayTime(VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getPlayTimes())) {
            mVideoTag.setVisibility(View.GONE);
        } else {
            String playTimes = mVideoTag.getResources().getString(
                    R.string.video_play_times, DeviceInfo.formatCount(videoInfo.getPlayTimes()));
            mVideoTag.setText(playTimes);
            mVideoTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag shows the wemedia declaration text; hiding it also removes the tag's space from
     * getTitleHeight.
     */
    private void showDeclare(VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getWemediaDeclare())) {
            mVideoTag.setVisibility(View.GONE);
        } else {
            mVideoTag.setVisibility(View.VISIBLE);
            mVideoTag.setText(videoInfo.getWemediaDeclare());
        }
    }
}
