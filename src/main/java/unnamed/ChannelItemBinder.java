/*
 * Binds the rows of a news channel list to their views and routes row clicks. Most methods take an
 * item as Object, test it with instanceof against the bean types the list can hold, and copy
 * titles, times, counts, tags, thumbnails and listeners into holder views. Each binder sets
 * visibility in both directions because the views are reused. Image views go through
 * loadImageWithMode, which applies the night-mode flag before any URL is set. A click reaches
 * dispatchItemClick, which builds a Bundle of tracking extras, hands off to a router or launches
 * an activity, reports ad clicks, then marks the item read and recolors its title. Static state is
 * shared across all lists: the dislike popup and its reason views, the delete listener, the device
 * flags and showDownloadDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AggregateContentActivity;
import com.tortemex.news2.activity.FmChannelListActivity;
import com.tortemex.news2.activity.FmPayHomeActivity;
import com.tortemex.news2.activity.FmTabListActivity;
import com.tortemex.news2.activity.HotAggregateActivity;
import com.tortemex.news2.activity.HotSellSpecialActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SearchChannelActivity;
import com.tortemex.news2.activity.SearchDetailActivity;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.AudioRecordItem;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConvertBean;
import com.tortemex.news2.bean.DocSize;
import com.tortemex.news2.bean.FmChannelUnit;
import com.tortemex.news2.bean.IfengHotItemBean;
import com.tortemex.news2.bean.ListItem;
import com.tortemex.news2.bean.SportMatchInfo;
import com.tortemex.news2.bean.SubItemInfo;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.TopicContent;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.bean.VideoSubBean;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.bean.statistics.BsClickExposure;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.LiveExtBean;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.channel.entity.RecomReason;
import com.tortemex.news2.channel.entity.SportsLiveExt;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.fragment.NormalChannelFragment;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.view.VideoAdController;
import com.tortemex.news2.plutus.view.VideoAdPlayer;
import com.tortemex.news2.service.DownLoadAppService;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.AutoSplitTextView;
import com.tortemex.news2.widget.DoubleImgADView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.NetWorkImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ChannelItemBinder 根据数据Item设置列表视图的数据绑定
 * This class provide static methods to bind channel item to a view.
 */
public class ChannelItemBinder {
    // 不感兴趣弹窗中的理由选项与确认按钮
    static TextView dislikeReasonFirst;
    /**
     * These reason views and the first one are all read by dislikeReasonClickListener on every
     * click, so all four and the confirm button must be assigned before any reason view uses that
     * listener.
     */
    static TextView dislikeReasonSecond;
    static TextView dislikeReasonThird;
    static TextView dislikeReasonFourth;
    static TextView dislikeConfirmButton;

    /**
     * Handed unchanged to every row's dislike popup by bindChannelItem through bindDeleteButton,
     * so one listener serves all rows of all lists; it stays null until some caller assigns it.
     */
    public static ChannelListener deleteListener;

    //xiaomi2列表标题大小修正
    public static boolean isMi2Device = "MI 2".equals(Build.MODEL);
    //xiaomi4列表标题大小修正
    public static boolean isMi4Device = Build.MODEL.contains("MI 4");

    /**
     * dismissDislikePopup checks only this field before dismissing both popups, so the shadow
     * popup must be non-null whenever this one is showing.
     */
    public static PopupWindow dislikePopup = null;
    public static PopupWindow dislikeShadowPopup = null;

    // 切换理由选中状态，有选中理由时按钮显示“确定”，否则显示“不感兴趣”
    private static View.OnClickListener dislikeReasonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked reason is toggled first, so the check below already sees its new state.
            view.setSelected(!view.isSelected());
            // The button reads "确定" while at least one of the four reasons is selected and falls
            // back to "不感兴趣" once all are cleared. For example, selecting the second reason and
            // then clicking it again restores "不感兴趣".
            if (!dislikeReasonFirst.isSelected() && !dislikeReasonSecond.isSelected()
                    && !dislikeReasonThird.isSelected() && !dislikeReasonFourth.isSelected()) {
                dislikeConfirmButton.setText("不感兴趣");
            } else {
                dislikeConfirmButton.setText("确定");
            }
        }
    };

    /**
     * Process-wide flag read by openVideoApp. Once the user accepts the download prompt it becomes
     * false, and later calls only show a toast; nothing here sets it back to true.
     */
    public static boolean showDownloadDialog = true;

    /**
     * Maps the four view type codes 29, 41, 19 and 31 to their renderer classes. Any other code
     * returns null, so callers must handle a null renderer.
     */
    public static BaseChannelItemRenderer createListItem(Context context, int type) {
        // Starts as null so an unmatched type falls through every branch and is returned as null.
        BaseChannelItemRenderer itemRenderer = null;
        if (29 == type) {
            itemRenderer = new VideoListBinder(context);
        } else if (41 == type) {
            itemRenderer = new VideoAdAdapter(context);
        } else if (19 == type) {
            itemRenderer = new VideoBigImgPresenter(context);
        } else if (31 == type) {
            itemRenderer = new AdVideoBodyBinder(context);
        }
        return itemRenderer;
    }

    /**
     * Uses the same four type codes as createListItem, and each inflates its own layout into a
     * matching holder. The two methods must stay in step, or a renderer would be paired with a
     * holder for a different layout. An unknown code returns null.
     */
    public static BaseViewHolder createViewHolder(Context context, int type) {
        BaseViewHolder baseViewHolder = null;
        if (29 == type) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied here; whoever attaches the view supplies them.
            View view = View.inflate(context, R.layout.video_list_item, null);
            baseViewHolder = new VideoShareHolder(view);
        } else if (41 == type) {
            View view = View.inflate(context, R.layout.video_list_ad_item, null);
            baseViewHolder = new VideoItemHolder(view);
        } else if (19 == type) {
            View view = View.inflate(context, R.layout.ifeng_tv_video_list_item, null);
            baseViewHolder = new ChannelVideoPlayHolder(view);
        } else if (31 == type) {
            View view = View.inflate(context, R.layout.video_brand_ad_list_item, null);
            baseViewHolder = new VideoLeftAdHolder(view);
        }
        // Only holders that were created are touched, so the null returned for an unknown type
        // passes through.
        if (baseViewHolder != null) {
            // Every holder built here is marked not recyclable, so these row types are not handed
            // back for reuse while the flag stays off.
            baseViewHolder.setIsRecyclable(false);
        }
        return baseViewHolder;
    }


    /**
     * 绑定缩略图(封面图)
     */
    public static void bindThumbnail(Object item, Context context, final ChannelItemHolder holder) {
        // Each supported bean type yields a thumbnail URL and a type string through its own
        // getter; one display path then runs. For SubscriptionCategoryInfo the first entry of the
        // body is read, so its body must not be empty. Unsupported types leave both empty, which
        // hides the image wrapper.
        String thumbnail = "";
        String type = "";
        ImageView rightImage = holder.rightImage;
        // Night mode is applied before a URL is set, so the placeholder matches the current theme
        // even when no URL follows.
        loadImageWithMode(context, rightImage);

        // The chain runs top to bottom, so an object matching more than one instanceof test takes
        // the first matching branch.
        if (item instanceof ChannelItemBean) {
            thumbnail = ((ChannelItemBean) item).getThumbnail();
            type = ((ChannelItemBean) item).getType();
        } else if (item instanceof ConvertBean) {
            thumbnail = ((ConvertBean) item).getThumbnail();
            type = ((ConvertBean) item).getType();
        } else if (item instanceof ListItem) {
            thumbnail = ((ListItem) item).getThumbnail();
            type = ((ListItem) item).getType();
        } else if (item instanceof VideoSubBean) {
            thumbnail = ((VideoSubBean) item).getImage();
            type = "";
        } else if (item instanceof TopicContent) {
            thumbnail = ((TopicContent) item).getThumbnail();
            // For a topic the type comes from its first link only when the link list is non-empty;
            // otherwise the type stays "" and no duration or live icon applies. The link list
            // itself is assumed non-null.
            if (!((TopicContent) item).getLinks().isEmpty()) {
                type = ((TopicContent) item).getLinks().get(0).getType();
            }
        } else if (item instanceof SubscriptionCategoryInfo) {
            // 订阅集合，封面图取body第一个子项的封面图
            thumbnail = ((SubscriptionCategoryInfo) item).getBody().get(0).getThumb();
            type = ((SubscriptionCategoryInfo) item).getType();
        } else if (item instanceof SubItemInfo) {
            thumbnail = ((SubItemInfo) item).getThumb();
            type = ((SubItemInfo) item).getType();
        } else if (item instanceof VideoListItem) {
            thumbnail = ((VideoListItem) item).getImage();
            type = "";
        }

        // Only a non-empty URL shows the wrapper. In the else branch only the wrapper is hidden;
        // the duration and live icon views keep whatever state they had.
        if (!TextUtils.isEmpty(thumbnail)) {
            // Visibility is compared first, so the view is only changed when it really differs.
            if (holder.rightImageWrapper.getVisibility() != View.VISIBLE) {
                holder.rightImageWrapper.setVisibility(View.VISIBLE);
            }

            // phvideo或awake类型时显示视频时长
            if ("phvideo".equals(type) || "awake".equals(type)) {

                if (item instanceof ChannelItemBean) {
                    ChannelItemBean channelItemBean = (ChannelItemBean) item;
                    // getPhvideo() is dereferenced without a check, so a ChannelItemBean typed
                    // "phvideo" or "awake" must carry a video unit.
                    String length = channelItemBean.getPhvideo().getLength();
                    if (!TextUtils.isEmpty(length)) {
                        holder.videoDuration.setVisibility(View.VISIBLE);
                        // The raw length string is turned into display text by TimeFormatUtil; an
                        // empty length hides the label instead.
                        holder.videoDuration.setText(TimeFormatUtil.formatDuration(length));
                    } else {
                        holder.videoDuration.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.videoDuration.setVisibility(View.GONE);
            }

            // Any type other than "text_live", including "", hides the live icon, so a reused
            // holder never keeps a stale icon.
            if ("text_live".equals(type)) {
                holder.liveIcon.setVisibility(View.VISIBLE);
            } else {
                holder.liveIcon.setVisibility(View.GONE);
            }

            // Only a NetWorkImageView receives the URL; a plain ImageView keeps the night-mode
            // default applied above.
            if (rightImage instanceof NetWorkImageView) {
                ((NetWorkImageView) rightImage).setImageUrl(thumbnail);
            }
        } else {
            if (holder.rightImageWrapper.getVisibility() == View.VISIBLE) {
                holder.rightImageWrapper.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds a count label such as "12图" only when the item is a ChannelItemBean flagged as having
     * slides and its style reports a positive count. Example: hasSlide true with a count of 12
     * gives "12图"; a count of 0 or no style gives "", and the button is hidden.
     */
    public final static void bindSlideCount(Context context, TextView
            button, Object item) {

        String count = "";
        if (item instanceof ChannelItemBean) {
            // Stays 0 when the style is missing, which fails the num > 0 test below.
            int num = 0;
            ChannelItemBean articleItem = (ChannelItemBean) item;
            if (articleItem.getStyle() != null) {
                num = articleItem.getStyle().getSlideCount();
            }


            if (articleItem.isHasSlide() && num > 0) {
                count = num + "图";
            }
        }


        // The text is set before visibility, so a hidden button always holds "" and never shows an
        // old count if it is made visible elsewhere.
        button.setText(count);

        if (!TextUtils.isEmpty(count)) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }


    /**
     * 绑定左上角小图标（视频 订阅）
     *
     * @param context
     * @param item
     * @param icon
     */
    public static void bindSmallIcon(Context context, Object item, ImageView icon) {

        // A null icon or item returns before anything is changed, so the icon keeps its previous
        // state.
        if (icon == null || item == null) {
            return;
        }

        // -1 marks that the bean offered no icon of its own; it is the value the fallback below
        // checks for.
        int resId = -1;
        String type = "";
        if (item instanceof ChannelItemBean) {
            resId = ((ChannelItemBean) item).getSmallIconResId(context);
            type = ((ChannelItemBean) item).getType();
        } else if (item instanceof ConvertBean) {
            resId = ((ConvertBean) item).getSmallIconResId(context);
            type = ((ConvertBean) item).getType();
        } else if (item instanceof ListItem) {
            resId = ((ListItem) item).getSmallIconResId(context);
            type = ((ListItem) item).getType();
        } else if (item instanceof TopicContent) {
            resId = ((TopicContent) item).getSmallIconResId(context);
            if (!((TopicContent) item).getLinks().isEmpty()) {
                type = ((TopicContent) item).getLinks().get(0).getType();
            }
        }

        // A bean-provided resource wins. Only without one does the type decide between the themed
        // play icon and hiding.
        if (resId != -1) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(resId);
        } else {
            // "direct_play" and "video" items with no own icon get the theme's play icon, resolved
            // by getPlayIconRes.
            if ("direct_play".equals(type) || "video".equals(type)) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(getPlayIconRes(context));
            } else {
                icon.setVisibility(View.GONE);
            }

        }

        // This runs after the choice above, so vote, survey and topic2 items are always hidden,
        // even if the bean supplied an icon.
        if ("vote".equals(type) || "survey".equals(type) || "topic2".equals(type)) {
            icon.setVisibility(View.GONE);
        }
    }


    public static void bindThumbnailLayout(Object item, Context context,
                                           TopicThumbnailHolder holder, Channel channel) {
        // showType selects the layout: "1" one big image, "2" a large image plus two small ones,
        // anything else the multi-image strip. For ChannelItemBean it is derived from the style
        // view name; VideoListItem supplies its own value.
        String thumbnail = "";
        String showType = "";
        ChannelStyle style = null;
        ChannelItemBean channelItemBean = null;

        if (item instanceof ChannelItemBean) {
            channelItemBean = (ChannelItemBean) item;
            style = channelItemBean.getStyle();
            thumbnail = channelItemBean.getThumbnail();
            // Example: a style whose view is "bigimg" gives "1", "slideimg2" gives "2", and any
            // other view or a null style gives "0".
            if (style != null && "bigimg".equals(channelItemBean.getStyle().getView())) {
                showType = "1";
            } else if (style != null && "slideimg2".equals(channelItemBean.getStyle().getView())) {
                showType = "2";
            } else {
                showType = "0";
            }
        } else if (item instanceof VideoListItem) {
            VideoListItem articleItem = (VideoListItem) item;
            style = articleItem.getStyle();
            thumbnail = articleItem.getImage();
            showType = articleItem.getShowType();
        } else {
            holder.thumbnails.setVisibility(View.GONE);
            holder.typeIcon.setVisibility(View.GONE);
            return;
        }

        // With a style present the layout is chosen by showType and the image-count badge is
        // re-aligned. The changed layout params are written back once, after all branches.
        if (style != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageNumContainer.getLayoutParams();
            if ("1".equals(showType)) {//大图模式
                // The badge is pinned to the bottom-right of the big image container; the
                // multi-image branch pins it to the strip instead.
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_big_thumbnail);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_big_thumbnail);
                holder.bigThumbnailContainer.setVisibility(View.VISIBLE);
                holder.thumbnails.setVisibility(View.GONE);
                holder.bigLeftThumbnail.setVisibility(View.GONE);

                // The big image gets the night-mode default before the URL, so in no-image mode or
                // on failure the themed placeholder remains.
                loadImageWithMode(context, holder.bigThumbnail);
                if (holder.bigThumbnail instanceof NetWorkImageView) {
                    ((NetWorkImageView) holder.bigThumbnail).setImageUrl(thumbnail);
                }
            } else if ("2".equals(showType)) {//三图模式
                holder.bigLeftThumbnail.setVisibility(View.VISIBLE);
                holder.thumbnails.setVisibility(View.GONE);
                holder.bigThumbnailContainer.setVisibility(View.GONE);

                // A null image list leaves the three slide views untouched, with whatever images
                // they last showed.
                if (style.getImages() != null) {
                    ArrayList<String> images = style.getImages();
                    // Three fixed slots: index 0 is the large slide image, 1 and 2 the small ones.
                    // The default case is never reached because the loop stops at 2.
                    for (int index = 0; index < 3; index++) {
                        ImageView iv = null;
                        switch (index) {
                            case 0:
                                iv = holder.bigSlideImage;
                                break;
                            case 1:
                                iv = holder.smallSlideImage1;
                                break;
                            case 2:
                                iv = holder.smallSlideImage2;
                                break;
                            default:
                                iv = null;
                                break;
                        }

                        // loadImageWithMode skips a null view, so it can run before the null test
                        // that ends the loop.
                        loadImageWithMode(context, iv);
                        if (iv == null) {
                            break;
                        }
                        // Slots without a URL get the default drawable. Example: with two images,
                        // slots 0 and 1 load URLs and slot 2 shows the default.
                        if (images != null && images.size() >= index + 1) {
                            if (iv instanceof NetWorkImageView) {
                                ((NetWorkImageView) iv).setImageUrl(images.get(index));
                            }
                        } else {
                            iv.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                        }
                    }
                }
            } else {//多图模式
                // The multi-image strip uses the smaller title size, hides the type icon and the
                // big container, and pins the badge to the strip.
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.topic_thumbnails);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.topic_thumbnails);
                holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                holder.typeIcon.setVisibility(View.GONE);
                holder.bigThumbnailContainer.setVisibility(View.GONE);
                holder.thumbnails.setVisibility(View.VISIBLE);
                ArrayList<String> images = style.getImages();
                // A null list becomes empty, so every slot below falls to the default drawable
                // instead of failing.
                if (images == null) {
                    images = new ArrayList<String>();
                }


                //奥运频道使用三图布局
                if (channel != null && TextUtils.equals(channel.getName(), "奥运")) {
                    holder.thumbnails.setVisibility(View.GONE);
                    holder.bigLeftThumbnail.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbnails.setVisibility(View.VISIBLE);
                    holder.bigLeftThumbnail.setVisibility(View.GONE);
                }
                // In the strip case the image views are the strip's children in order.
                for (int index = 0; index < 3; index++) {
                    ImageView iv;
                    if (channel != null && TextUtils.equals(channel.getName(), "奥运")) {
                        switch (index) {
                            case 0:
                                iv = holder.bigSlideImage;
                                break;
                            case 1:
                                iv = holder.smallSlideImage1;
                                break;
                            case 2:
                                iv = holder.smallSlideImage2;
                                break;
                            default:
                                iv = null;
                                break;
                        }
                    } else {
                        // getChildAt returns null past the last child, so a strip with fewer than
                        // three children stops the loop early.
                        iv = (ImageView) holder.thumbnails.getChildAt(index);
                    }

                    loadImageWithMode(context, iv);
                    if (iv == null) {
                        break;
                    }
                    // Same rule as the three-image branch: index 2 needs at least three URLs or it
                    // gets the default drawable.
                    if (images.size() >= index + 1) {
                        if (iv instanceof NetWorkImageView) {
                            ((NetWorkImageView) iv).setImageUrl(images.get(index));
                            String url = images.get(index);
                        }
                    } else {
                        iv.setImageResource(R.drawable.ifeng_hot_list_new_default_normal);
                    }
                }
            }
            // Writing the params back makes the alignment rules added above take effect on the
            // badge.
            holder.imageNumContainer.setLayoutParams(layoutParams);
        } else if (!TextUtils.isEmpty(thumbnail)) {//单图
            if (style != null) {
                holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
            } else {
                holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
            }
            holder.thumbnails.setVisibility(View.GONE);

            if (channelItemBean != null) {
                // The type icon appears only for a bean icon other than the play icon; the play
                // icon and the -1 "none" value both hide it.
                if (channelItemBean.getSmallIconResId(context) != -1
                        && channelItemBean.getSmallIconResId(context) != getPlayIconRes(context)) {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.typeIcon.setImageResource(channelItemBean.getSmallIconResId(context));
                } else {
                    holder.typeIcon.setVisibility(View.GONE);
                }
            }
        } else {
            // No style and no thumbnail: the large title size is used and both the strip and the
            // type icon are hidden.
            holder.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
            holder.thumbnails.setVisibility(View.GONE);
            holder.typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定直播标签
     *
     * @param context
     * @param item
     * @param liveTag
     * @param liveStartTag
     */

    public static void bindLiveTag(Context context, Object item, TextView liveTag, ImageView liveStartTag) {
        // The status text comes from the bean's live status for ChannelItemBean and from the type
        // name for TopicContent; any other type leaves it "", which hides both views.
        String liveType = "";
        if (item instanceof ChannelItemBean) {
            liveType = ((ChannelItemBean) item).getLiveTypeStatus();
        } else if (item instanceof TopicContent) {
            liveType = ((TopicContent) item).getTypeName();
            // The double negative reduces to liveType equalling "视频直播中". Such a topic whose
            // default link extension is "text_live" is relabelled "直播中".
            if (!(TextUtils.isEmpty(liveType) || !"视频直播中".equals(liveType))) {
                Extension extension = ExtensionFactory.getDefaultExtension(((TopicContent) item).getLinks());
                if (extension != null && "text_live".equals(extension.getType())) {
                    liveType = "直播中";
                }
            }
        }

        // A tag shows only when the status contains "直播"; any other non-empty status is hidden
        // like an empty one.
        if (!TextUtils.isEmpty(liveType) && liveType.contains("直播")) {
            liveTag.setVisibility(View.VISIBLE);
            liveStartTag.setVisibility(View.VISIBLE);
            // The bare status "直播" keeps the start indicator and the fixed highlight color only
            // for ChannelItemBean; a topic with it hides the indicator.
            if ("直播".equals(liveType)) {
                if (item instanceof ChannelItemBean) {
                    liveStartTag.setVisibility(View.VISIBLE);
                    liveTag.setBackgroundColor(Color.TRANSPARENT);
                    liveTag.setTextColor(0xfff54343);
                } else {
                    liveStartTag.setVisibility(View.GONE);
                }
            } else if ("直播中".equals(liveType) || "视频直播中".equals(liveType)) {//直播中，显示小标签
                liveStartTag.setVisibility(View.VISIBLE);
                liveTag.setBackgroundColor(Color.TRANSPARENT);
                liveTag.setTextColor(0xfff54343);
            } else {
                liveStartTag.setVisibility(View.GONE);
            }

            liveTag.setText(liveType);
            // Padding is given in raw pixels, not dp, so its size on screen depends on screen
            // density.
            liveTag.setPadding(4, 0, 4, 0);

            // Upcoming and replay statuses are grey, which overrides the color set above. A
            // ChannelItemBean also swaps its label for the formatted start time. getLiveExt() is
            // dereferenced without a check, and an empty formatted time keeps the status text.
            if (liveType.contains("直播即将开始") || liveType.contains("直播回顾")) {
                liveTag.setTextColor(0xff868686);
                liveTag.setBackgroundColor(Color.TRANSPARENT);
                if (item instanceof ChannelItemBean) {
                    String text = TimeFormatUtil.formatTime(context, ((ChannelItemBean) item).getLiveExt().getStartTimeMillis());
                    if (!TextUtils.isEmpty(text)) {
                        liveTag.setText(text);
                    } else {
                        liveTag.setText(liveType);
                    }
                }
            }
        } else {
            liveTag.setVisibility(View.GONE);
            liveStartTag.setVisibility(View.GONE);
        }
    }

    public static void bindSportsLive(Context context, Object item, ChannelItemHolder holder) {
        // All four sport views are hidden first, so a reused row that is not a sports live item
        // shows none of them.
        holder.sportLiveWrapper.setVisibility(View.GONE);
        holder.sportType.setVisibility(View.GONE);
        holder.sportLiveDivide.setVisibility(View.GONE);
        holder.sportStatus.setVisibility(View.GONE);

        if (item != null && item instanceof ChannelItemBean) {

            ChannelItemBean articleItem = (ChannelItemBean) item;
            String type = articleItem.getType();
            // Only the "sports_live" type fills this area; the isEmpty test adds nothing beyond
            // the equals check.
            if (!TextUtils.isEmpty(type) && "sports_live".equals(type)) {
                holder.sportLiveWrapper.setVisibility(View.VISIBLE);
                bindSportsTypeName(context, articleItem, holder.sportType);
                bindSportsStatus(context, articleItem, holder.sportStatus);
                // The divider depends on the texts the two helpers just wrote, so it must come
                // after them. It shows only when both the status and the type name are non-empty.
                if (!TextUtils.isEmpty(holder.sportStatus.getText()) && !TextUtils.isEmpty(holder.sportType.getText())) {
                    holder.sportLiveDivide.setVisibility(View.VISIBLE);
                }
                // The time is cleared and the type label replaced by the live-stream string; this
                // overrides what bindTimeAndComment and bindTypeLabel may have set on these same
                // views.
                holder.itemTime.setText("");
                holder.itemType.setVisibility(View.VISIBLE);
                holder.itemType.setText(context.getResources().getString(R.string.direct_seeding));
            }
        }
    }

    /**
     * 根据直播状态绑定直播标签
     *
     * @param item
     * @param relevantEntrance    直播状态文字
     * @param addSubscriptionRoom 直播小标签
     * @param content             标题
     * @param titleIcon           标题图标
     */
    public static void bindLiveStatusTag(Object item, TextView relevantEntrance,
                                         ImageView addSubscriptionRoom,
                                         TextView content, ImageView titleIcon) {
        // Called with a null context; loadImageWithMode returns early when titleIcon is null,
        // which the later null check here also allows.
        loadImageWithMode(null, titleIcon);
        String liveType = "";
        if (item instanceof ChannelItemBean) {
            liveType = ((ChannelItemBean) item).getLiveTypeStatus();
        } else if (item instanceof TopicContent) {
            liveType = ((TopicContent) item).getTypeName();

            // Same relabelling as in bindLiveTag: a "视频直播中" topic whose default extension is
            // "text_live" becomes "直播中".
            if (!(TextUtils.isEmpty(liveType) || !"视频直播中".equals(liveType))) {
                Extension extension = ExtensionFactory.getDefaultExtension(((TopicContent) item).getLinks());
                if (extension != null && "text_live".equals(extension.getType())) {
                    liveType = "直播中";
                }
            }
        }

        // Unlike bindLiveTag, any non-empty status is shown here, not only ones containing "直播".
        if (!TextUtils.isEmpty(liveType)) {
            relevantEntrance.setVisibility(View.VISIBLE);
            relevantEntrance.setText(liveType);
            relevantEntrance.setPadding(4, 0, 4, 0);

            relevantEntrance.setVisibility(View.VISIBLE);
            addSubscriptionRoom.setVisibility(View.VISIBLE);

            if ("直播".equals(liveType)) {
                if (item instanceof ChannelItemBean) {
                    addSubscriptionRoom.setVisibility(View.VISIBLE);
                    relevantEntrance.setBackgroundColor(Color.TRANSPARENT);
                    relevantEntrance.setTextColor(0xfff54343);
                } else {
                    addSubscriptionRoom.setVisibility(View.GONE);
                }
            } else if ("直播中".equals(liveType) || "视频直播中".equals(liveType)) {//直播中，显示小标签
                addSubscriptionRoom.setVisibility(View.VISIBLE);
                // titleIcon is optional; when given, it is hidden while the item is live.
                if (titleIcon != null) {
                    titleIcon.setVisibility(View.GONE);
                }
                relevantEntrance.setBackgroundColor(Color.TRANSPARENT);
                relevantEntrance.setTextColor(0xfff54343);
            } else {
                addSubscriptionRoom.setVisibility(View.GONE);
            }

            relevantEntrance.setText(liveType);
            relevantEntrance.setPadding(4, 0, 4, 0);

            //直播即将开始和回顾标签字体和背景颜色修改
            if (liveType.contains("直播即将开始") || liveType.contains("直播回顾")) {
                relevantEntrance.setTextColor(0xff868686);
                relevantEntrance.setBackgroundColor(Color.TRANSPARENT);
            }

        } else {
            relevantEntrance.setVisibility(View.GONE);
            addSubscriptionRoom.setVisibility(View.GONE);
            // Auto-splitting is switched back on when no status is shown, undoing bindTitle's
            // switch-off for search results on this reused view.
            if (content != null && content instanceof AutoSplitTextView) {
                ((AutoSplitTextView) content).setIsAutoSplitEnabled(true);
            }
        }

    }


    public static void bindAttributeTag(Context context, Object item, TextView tag) {
        if (tag == null || item == null) {
            return;
        }
        // Hidden first, so every early return below leaves the tag hidden rather than stale.
        tag.setVisibility(View.GONE);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            // Only items with type show type 1 get this tag; bindTypeName handles show type 0.
            if (itemBean.getTypeShowType() != 1) {
                return;
            }
            String attribute = "";
            ChannelStyle style = itemBean.getStyle();
            if (style != null) {
                attribute = style.getAttribute();
            }

            AdIcon icon = itemBean.getIcon();
            // The ad icon text is a fallback used only when the style gives no attribute.
            if (TextUtils.isEmpty(attribute) && icon != null) {
                attribute = icon.getText();
            }

            if (!TextUtils.isEmpty(attribute)) {
                tag.setText(attribute);
                tag.setVisibility(View.VISIBLE);
            }
        }
    }

    public static boolean bindDoubleImageAd(Context context, Object item, DoubleImgADView advertise) {
        // The return value tells the caller whether the ad view was filled; this method never
        // changes the view's visibility itself.
        boolean result = false;

        if (advertise == null || item == null) {
            return result;
        }

        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            ChannelStyle style = itemBean.getStyle();
            ArrayList<String> images = style != null ? style.getImages() : null;
            // Exactly two images are required. Example: one or three images return false and the
            // view is left as it was.
            if (images == null || images.size() != 2) {
                result = false;
            } else {
                advertise.showAd(images.get(0), images.get(1));
                result = true;
            }
        }

        return result;
    }

    /**
     * 绑定广告大标签
     *
     * @param context
     * @param item
     * @param typeName
     * @return
     */
    public static boolean bindTypeName(Context context, Object item, TextView typeName) {
        boolean shouldshow = false;

        if (typeName == null || item == null) {
            return shouldshow;
        }
        // Hidden up front, so a non-ChannelItemBean or an empty type name leaves no stale label.
        typeName.setVisibility(View.GONE);
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            // Only show type 0 uses this label; show type 1 is handled by bindAttributeTag.
            if (itemBean.getTypeShowType() != 0) {
                return false;
            }
            if (!TextUtils.isEmpty(itemBean.getTypeName())) {
                shouldshow = true;
                typeName.setText(itemBean.getTypeName());
                typeName.setVisibility(View.VISIBLE);
                // The color comes from the application resources, not the passed context, so it
                // does not follow the activity theme.
                typeName.setTextColor(IfengNewsApp.getInstance().getResources().getColor(R.color.normal_style_color));
            }
        }

        return shouldshow;
    }


    public static void bindTypeLabel(Context context, Object item, TextView typeLabel) {
        if (typeLabel == null || item == null) {
            return;
        }

        String text = "";
        typeLabel.setVisibility(View.GONE);

        // Default padding is 2dp horizontally and 0 vertically; show type 0 widens it below.
        int leftRightPadding = dpToPx(context, 2);
        int topBottomPadding = dpToPx(context, 0);
        TypedValue typedValue;

        if (item instanceof ChannelItemBean) {
            if (context == null) {
                return;
            }
            ChannelItemBean itemBean = (ChannelItemBean) item;
            typedValue = new TypedValue();
            // Show type 1 takes its background and text color from theme attributes; show type 0
            // uses a different pair of attributes and a negative vertical padding.
            if (itemBean.getTypeShowType() == 1) {
                context.getTheme().resolveAttribute(R.attr.spread_placeholder_bg_attr, typedValue, true);
                typeLabel.setBackgroundDrawable(context.getResources().getDrawable(typedValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.ad_text_color_attr, typedValue, true);
                typeLabel.setTextColor(context.getResources().getColor(typedValue.resourceId));
            } else if (itemBean.getTypeShowType() == 0) {
                context.getTheme().resolveAttribute(R.attr.channel_left_living_bg_attr, typedValue, true);
                typeLabel.setBackgroundDrawable(context.getResources().getDrawable(typedValue.resourceId));
                context.getTheme().resolveAttribute(R.attr.menu_title_selected_attr, typedValue, true);
                typeLabel.setTextColor(context.getResources().getColor(typedValue.resourceId));
                leftRightPadding = dpToPx(context, 3);
                // dpToPx truncates toward zero for negatives. Example: at density 2.0, -1dp gives
                // -2 + 0.5 = -1.5, which casts to -1 pixel.
                topBottomPadding = dpToPx(context, -1);
            }
            text = itemBean.getTypeName();
        }
        if (!TextUtils.isEmpty(text)) {
            typeLabel.setVisibility(View.VISIBLE);
            typeLabel.setText(text);
            // A non-empty label always ends with the fixed normal style color, replacing the theme
            // color chosen above; an empty label keeps the theme color but stays hidden.
            typeLabel.setTextColor(IfengNewsApp.getInstance().getResources().getColor(R.color.normal_style_color));
        }
        // Padding is applied whether or not the label is shown, so a later show elsewhere keeps
        // these values.
        typeLabel.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
        // Runs last and may change the text, background, color and visibility again, so its result
        // overrides everything set above.
        bindPromotionLabel(context, item, typeLabel);
    }

    static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example:
        // density 1.5 and 3dp give 4.5 + 0.5 = 5.0, so 5 pixels.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 绑定推广和位置标签
     *
     * @param context
     * @param item
     * @param landTag
     */
    public static void bindPromotionLabel(Context context, Object item, TextView landTag) {
        // The promotion string is the default label; a buyer name, icon text, style attribute or
        // position flag may replace it below.
        String landType = context.getResources().getString(R.string.txt_promotion);//默认显示推广
        boolean shouldShow = false;//是否显示推广标签
        String postion = null;//位置标签
        AdIcon icon = null;

        if (item instanceof ChannelItemBean) {
            // For ChannelItemBean only type "ad" starts as a promotion; topics and video items use
            // their own ad flags.
            shouldShow = "ad".equals(((ChannelItemBean) item).getType());
            icon = ((ChannelItemBean) item).getIcon();
            postion = ((ChannelItemBean) item).getTypeFlag();
        } else if (item instanceof TopicContent) {
            shouldShow = ((TopicContent) item).isTopicAd();
        } else if (item instanceof VideoListItem) {
            icon = ((VideoListItem) item).getIcon();
            shouldShow = ((VideoListItem) item).isAd();
        }

        // A showIcon of "0" switches the label off. A buyer name always replaces the default; icon
        // text replaces it only when the item is still a promotion.
        if (null != icon) {
            if ("0".equals(icon.getShowIcon())) {
                shouldShow = false;
            }

            if (!TextUtils.isEmpty(icon.getBuyer())) {
                landType = icon.getBuyer();
            } else if (shouldShow && !TextUtils.isEmpty(icon.getText())) {
                landType = icon.getText();
            }
        }

        // advert类型使用style中的attribute作为标签
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            // An "advert" item with a style uses the style attribute as its label and always shows
            // it; an empty attribute hides the tag and ends the method.
            if ("advert".equals(itemBean.getType()) && itemBean.getStyle() != null) {
                landType = itemBean.getStyle().getAttribute();
                if (TextUtils.isEmpty(landType)) {
                    landTag.setVisibility(View.GONE);
                    return;
                }
                shouldShow = true;
            }
        }

        // A non-promotion with a position flag shows that flag instead. Example: shouldShow false
        // and a flag of "热" gives the label "热".
        if (!shouldShow && !TextUtils.isEmpty(postion)) {
            landType = postion;
        }

        if (shouldShow || (!TextUtils.isEmpty(postion) && landTag != null)) {
            TypedValue typedValue = new TypedValue();

            // The background and text color come from the same theme attributes that bindTypeLabel
            // uses for show type 1.
            context.getTheme().resolveAttribute(R.attr.spread_placeholder_bg_attr, typedValue, true);
            landTag.setBackgroundDrawable(context.getResources().getDrawable(typedValue.resourceId));
            context.getTheme().resolveAttribute(R.attr.ad_text_color_attr, typedValue, true);
            landTag.setTextColor(context.getResources().getColor(typedValue.resourceId));
            // The length filter also applies to setText, so labels longer than 10 characters are
            // cut to 10. The filter stays on this view for later text too.
            setTitleLengthLimit(landTag, 10);
            landTag.setText(landType);
            landTag.setVisibility(View.VISIBLE);
        }
        // A "下载" position always ends hidden, even after being shown just above.
        if (("下载").equals(postion)) {//位置标签为下载时不显示
            landTag.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定FM标签
     *
     * @param item
     * @param smallIcon
     */
    public static void bindFmProgramIcon(Object item, ImageView smallIcon) {
        if (item == null || smallIcon == null) {
            return;
        }
        // Non-ChannelItemBean items leave the icon's visibility unchanged.
        if (item instanceof ChannelItemBean) {
            String type = ((ChannelItemBean) item).getType();
            if (!StatisticUtil.ArticleType.LIST_FM_PROGRAM.getAbbreviation().equals(type)) {
                smallIcon.setVisibility(View.GONE);
            } else {
                smallIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置列表title
     *
     * @param context
     * @param item
     * @param tv
     * @param fontSample
     * @param channel
     */
    public static void bindTitleWithChannel(Context context,
                                            Object item, TextView tv, final View fontSample, @SuppressWarnings("unused") Channel channel) {

        // fontSample and channel are not used; this is a straight call to bindTitle.
        bindTitle(context, item, tv);
    }

    public static void bindTitle(Context context, Object item, TextView tv) {
        String title = "";
        // The default color is kept for bean types not listed below.
        int color = getTitleColor(context);
        boolean isSearch = false;

        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = ((ChannelItemBean) item);
            title = itemBean.getTitle();
            color = itemBean.getTitleColor(context);
            // Search mode needs both a non-empty query and an AutoSplitTextView, because that
            // view's splitting must be switched off before HTML text is set.
            isSearch = !TextUtils.isEmpty(itemBean.getQuery()) && tv instanceof AutoSplitTextView;
        } else if (item instanceof ConvertBean) {
            title = ((ConvertBean) item).getTitle();
            color = ((ConvertBean) item).getTitleColor(context);
        } else if (item instanceof VideoSubBean) {
            title = ((VideoSubBean) item).getSeTitle();
            color = ((VideoSubBean) item).getTitleColor(context);
        } else if (item instanceof ListItem) {
            title = ((ListItem) item).getTitle();
            color = ((ListItem) item).getTitleColor(context);
        } else if (item instanceof TopicContent) {
            title = ((TopicContent) item).getTitle();
            color = ((TopicContent) item).getTitleColor(context);
        } else if (item instanceof SubscriptionCategoryInfo) {
            // The title of a subscription group is the name of its first body entry, so the body
            // must not be empty.
            title = ((SubscriptionCategoryInfo) item).getBody().get(0).getName();
            color = ((SubscriptionCategoryInfo) item).getTitleColor(context);
        } else if (item instanceof SubItemInfo) {
            title = ((SubItemInfo) item).getName();
            color = ((SubItemInfo) item).getTitleColor(context);
        } else if (item instanceof VideoListItem) {
            title = ((VideoListItem) item).getTitle();
            color = ((VideoListItem) item).getTitleColor(context);
        }

        if (!TextUtils.isEmpty(title)) {
            // Line breaks are removed so a title never breaks where the data has a newline; an
            // empty or null title is left as is.
            title = title.replace("\n", "").replace("\r", "");
        }
        tv.setTextColor(color);

        // Search titles are parsed as HTML so markup in the result text is rendered. Auto-split is
        // switched off first, and bindLiveStatusTag switches it back on.
        if (isSearch) {
            ((AutoSplitTextView) tv).setIsAutoSplitEnabled(false);
            tv.setText(Html.fromHtml(title));
        } else {
            tv.setText(title);
        }

        // These fixed sizes are applied after the text, in scaled pixels, and replace any size set
        // earlier on the view. Only devices whose model equals "MI 2" or contains "MI 4" get them.
        if (isMi2Device) {
            tv.setTextSize(16.5f);
        }

        if (isMi4Device) {
            tv.setTextSize(16.2f);
        }
    }

    // 打开列表项
    public static void openItem(Context context, Object data, TextView titleView, final Channel channel, final View clickable, int index) {
        // A normal click: no extra args, and isClickFromShare false.
        dispatchItemClick(context, data, titleView, channel, clickable, index, null, false);
    }

    // 从分享入口打开列表项
    public static void openItemFromShare(Context context, Object data, TextView titleView, final Channel channel, final View clickable, int index) {
        // Same as openItem, except that the link is marked to open the comment section directly.
        dispatchItemClick(context, data, titleView, channel, clickable, index, null, true);
    }

    /**
     * Routing depends on the runtime type of data. Every path that does not return early ends by
     * marking guid read and recoloring titleView.
     */
    public static void dispatchItemClick(final Context context, Object data, final TextView titleView, final Channel channel, final View clickable, int index, Args args, boolean isClickFromShare) {
        // Tracking keys are collected here and passed to whichever router or launcher the branch
        // uses.
        Bundle extra = new Bundle();
        String guid;

        if (data instanceof ChannelItemBean) {

            // getLink() is dereferenced at once and again below, so every ChannelItemBean reaching
            // this method must carry a link.
            ChannelItemBean item = (ChannelItemBean) data;
            // 打开或下载视频客户端
            if (532 == DeepLinkRouter.getTypeCode(item.getLink().getType())) {
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.hikevapp)
                        .addId(item.getId()).addXToken(item.getXtoken()).builder().runStatistics();
                openVideoApp(context, item.getLink().getUrl(), item.getLink().getAndroid_downloadurl());
                return;
            }
            // 上报广告点击
            else if (533 == DeepLinkRouter.getTypeCode(item.getLink().getType())) {
                new ClickAdFeedback((Activity) context).addFeedback(item.getStaticId());

                // 一个广告对应多个async_click
                downloadUrlsInBackground(item.getAsync_click());

                // The ad id and position default to the item's own; a carousel ad material, when
                // present, replaces both.
                String docId = item.getAdId(), position = item.getPid();
                AdMaterial ad = item.getCarouselAdvContent();
                if (ad != null) {
                    docId = ad.getAdId();
                    position = ad.getPid();
                }

                AdClickExposure.newAdClickExposure().addDocID(docId)
                        .addPosition(position)
                        .addChannelStatistic(channel != null ? channel.getId() : "")
                        .start();
                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByOpenAD);
                // Only the "videoapp" and "newvideoh5" view styles open the web ad; other 533
                // items just record the click.
                if (TextUtils.equals(item.getViewFromStyle(), "videoapp") || TextUtils.equals(item.getViewFromStyle(), "newvideoh5")) {
                    DeepLinkRouter.openVideoWebAd(context, item, channel);
                }
                return;
            }

            // mapRecommendType renames the raw recommendation type before it is stored.
            extra.putString("extra.com.ifeng.news2.ref_type", mapRecommendType(item.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());


            // If the item has no xtoken but a channel is given, the xtoken comes from args, or ""
            // when args is null; otherwise the item's own value is used even if empty.
            if (TextUtils.isEmpty(item.getXtoken()) && null != channel) {
                extra.putString("extra.com.ifeng.news2.xtoken", args == null ? "" : args.getXToken());
            } else {
                extra.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
            }

            // The position comes from the link, then from the statistic position unless it is -1,
            // then from the list index. Example: an empty link value, statistic position -1 and
            // index 4 give "4".
            String r_number = item.getLink().getmRNum();
            if (TextUtils.isEmpty(r_number)) {
                int statisticPosition = item.getStatisticPostion();
                if (statisticPosition != -1) {
                    r_number = String.valueOf(statisticPosition);
                } else {
                    r_number = String.valueOf(index);
                }
            }

            extra.putString("extra.com.ifeng.news.position", r_number);
            extra.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(item));
            Extension link = item.getLink();
            // The source attribute is the URL-encoded column id for phvideo and videoPage links
            // and the subscription category id for other links. An empty id is stored unencoded.
            if (link != null) {
                String type = link.getType();
                if ("phvideo".equals(type) || "videoPage".equals(type)) {
                    PhVideoUnit phvideoUnit = item.getPhvideo();
                    if (phvideoUnit != null) {
                        String columnid = phvideoUnit.getColumnid();
                        extra.putString("ifeng.page.attribute.src", !TextUtils.isEmpty(columnid) ? URLEncoder.encode(columnid) : columnid);
                    }
                } else {
                    SubscribeBean subscribe = item.getSubscribe();
                    if (subscribe != null) {
                        String cateid = subscribe.getCateid();
                        extra.putString("ifeng.page.attribute.src", !TextUtils.isEmpty(cateid) ? URLEncoder.encode(cateid) : cateid);
                    }
                }
            }
            // This tag may be overwritten below by the marquee tag, then by the ad tag; the ad tag
            // is written last and wins.
            extra.putString("ifeng.page.attribute.tag", item.getStatisticTag());

            // A "videoshortimg" link is given this item through addPlayingVideoItem before
            // routing.
            if (TextUtils.equals(item.getLink().getType(), "videoshortimg")) {
                item.getLink().addPlayingVideoItem(item);
            }
            // Adapter type 3 plays the inline video ad inside the clicked row instead of
            // navigating. Every other adapter type is routed, and gets is_ad_content set to true.
            if (3 != item.getAdapterType()) {
                extra.putBoolean("is_ad_content", true);
                extra.putString("extra.item.simid", item.getSimId());

                if (item.isMarquee()) {
                    extra.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t26.toString());
                }

                // Only channels passing the flag-two check add their name under "sw".
                if (channel != null && ChannelFragmentFactory.isFlagTwoChannel(channel)) {
                    extra.putString("sw", channel.getName());
                }

                // A missing blt value is reported as the "other" type.
                extra.putString("ifeng.page.attribute.blt", item.getBlt() == null ? ChannelItemBean.BLT_TYPE.other.toString() : item.getBlt().toString());

                // A "live" style item whose link is "web" opens with the toolbar hidden.
                if ("live".equals(item.getStyleType())
                        && item.getLink() != null
                        && "web".equals(item.getLink().getType())) {
                    extra.putBoolean("is_show_toolbar", false);
                }

                // Ads get the t7 tag, overwriting any marquee tag, and a click record; the
                // exposure report further down is sent in addition to it.
                if (item.isAd()) {
                    // 广告的点击标记为t7
                    extra.putString("ifeng.page.attribute.tag", StatisticUtil.TagId.t7.toString());
                    StatisticHelper.recordAdClick(item.getPid(), item.getAdId(), channel == null ? "" : channel.getId());
                }
                // wemedia items with a jump title use it; all others use their plain title.
                String title = "wemedia".equals(item.getType()) && !TextUtils.isEmpty(item.getJumptitle()) ?
                        item.getJumptitle() : item.getTitle();

                extra.putString("title", title);
                extra.putString("extra.com.ifeng.news2.thumbnail", item.getThumbnail());
                // ref来源页
                if (!TextUtils.isEmpty(item.getPageRef())) {
                    extra.putString("ifeng.page.attribute.ref", item.getPageRef());
                } else {
                    if (context != null && context instanceof SearchChannelActivity) {
                        extra.putString("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.srhkey.toString());
                    } else if (context != null && context instanceof SearchDetailActivity) {
                        extra.putString("ifeng.page.attribute.ref", ((SearchDetailActivity) context).getPageRef());
                    } else if (context != null && context instanceof SubscriptionDetailNewActivity) {
                        if (channel != null) {
                            extra.putString("ifeng.page.attribute.ref", channel.getId());
                        } else {
                            extra.putString("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.sub.toString());
                        }
                    } else if (context != null && context instanceof AggregateContentActivity) {
                        extra.putString("ifeng.page.attribute.ref", ((AggregateContentActivity) context).getPageRef());
                    } else if (context != null && context instanceof HotAggregateActivity) {
                        extra.putString("ifeng.page.attribute.ref", ((HotAggregateActivity) context).getPageRef());
                        extra.putBoolean("extra.com.ifeng.news2.aggregation.tag", true);
                    }
                }

                // 大话题推荐入口使用单独的打开方式
                int openWay = 1;
                if (titleView != null && titleView.getTag() != null) {
                    try {
                        // A tag that is not a String throws ClassCastException, which is caught,
                        // so the default open way stays.
                        openWay = ((String) titleView.getTag()).equals("com.tortemex.intent.BIGTOPIC_RECOMMEND") ? 2304 : 1;
                    } catch (Exception e) {
                        // tag不是字符串时使用默认打开方式
                    }
                }

                //判断是否是从分享按钮进入评论页面
                extra.putBoolean("extra.com.ifeng.news2.from_share_to_comment", isClickFromShare);
                Extension itemLink = ((ChannelItemBean) data).getLink();

                // The flag is set on the item's own link object, so it stays on this bean after
                // this call.
                if (isClickFromShare && itemLink != null) {
                    itemLink.setDirectToComment(true);
                }
                DeepLinkRouter.startExtension(context, itemLink, openWay, channel, extra);
            } else if (3 == item.getAdapterType()) {
                // clickable must be non-null here; findViewById searches it and its children for
                // the player.
                VideoAdPlayer videoAdPlayer = (VideoAdPlayer) clickable.findViewById(R.id.video_ad_player);

                if (videoAdPlayer != null && videoAdPlayer.getController() != null) {
                    videoAdPlayer.getController().play();
                }
            }

            // Every ChannelItemBean that is not returned early is marked read by its document id,
            // including the adapter type 3 case.
            guid = ((ChannelItemBean) data).getDocumentId();

            // This id names the channel in the ad and BS reports. A "theme" channel uses its
            // encoded name with a "htkey_" prefix; without a channel it stays "".
            String docId = "";
            if (channel != null) {
                if ("theme".equals(channel.getType())) {
                    docId = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                } else {
                    docId = channel.getId();
                }
            }

            // Ad clicks send every async click URL and an exposure report, with the carousel
            // material's ids replacing the item's when present.
            if (item.isAd()) {
                // 一个广告对应多个async_click
                downloadUrlsInBackground(item.getAsync_click());

                String adId = item.getAdId(), pid = item.getPid();
                AdMaterial ad = item.getCarouselAdvContent();
                if (ad != null) {
                    adId = ad.getAdId();
                    pid = ad.getPid();
                }
                AdClickExposure.newAdClickExposure().addDocID(adId)
                        .addPosition(pid)
                        .addChannelStatistic(docId)
                        .start();

                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByOpenAD);
            }

            // BS点击上报
            if (!TextUtils.isEmpty(item.getBs())) {
                BsClickExposure.newBsClickExposure().addDocID(item.getDocumentId())
                        .addPosition(String.valueOf(index))
                        .addChannelStatistic(docId)
                        .addBsId(item.getBs())
                        .start();
            }
        } else if (data instanceof VideoListItem) {
            VideoListItem item = (VideoListItem) data;
            // getMemberItem() is dereferenced without a check, so every VideoListItem must carry a
            // member item.
            guid = item.getMemberItem().getGuid();

            extra.putString("extra.com.ifeng.news2.ref_type", mapRecommendType(item.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
            // A non-empty guid opens the video detail page. channel.getId() is dereferenced here,
            // so this path needs a channel.
            if (!TextUtils.isEmpty(guid)) {
                extra.putString("extra.com.ifeng.news2.video.id", item.getMemberItem().getGuid());
                extra.putString("extra.com.ifeng.news2.video.title", item.getFullTitle());
                extra.putString("extra.com.ifeng.news2.video.column", item.getMemberItem().getColumnName());
                extra.putString("extra.com.ifeng.news2.video.id.type", item.getMemberType());
                extra.putString("extra.com.ifeng.news2.video.id.from", "channellist");
                extra.putString("ifeng.page.attribute.ref", channel.getId());
                extra.putString("extra.com.ifeng.news2.video.member.type", item.getMemberType());
                extra.putString("extra.com.ifeng.news2.video.desc", item.getAbstractDesc());
                extra.putString("extra.com.ifeng.news2.video.play.chvideo", item.getChViceo());
                ActivityLauncher.startVideoDetailWithBundle(context, extra, channel,
                        "action.com.ifeng.news2.from_app", item.getLink() != null ? item.getLink().getOpenType() : "");

            } else if (BaseChannelListAds.AdShowType.video.toString().equals(item.getAdvShowType())) {
                // 视频广告，点击后播放广告
                if (clickable.getId() == R.id.layout_video_ad) {
                    VideoAdPlayer player = (VideoAdPlayer) clickable.findViewById(R.id.video_ad_player);
                    VideoAdController controller = player.getController();
                    if (controller != null) {
                        controller.play();
                    }
                }
            } else {
                DeepLinkRouter.startExtension(context, ((VideoListItem) data).getLink(), 1, channel, extra);
            }

            // This ad report runs for every VideoListItem ad, on all three paths above.
            if (item.isAd()) {
                downloadUrlsInBackground(item.getAsync_click());
                UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByOpenAD);
                StatisticHelper.recordAdClick(item.getPid(), item.getAdId(), channel == null ? "" : channel.getId());
            }
        } else if (data instanceof ListItem) {
            ListItem item = (ListItem) data;
            extra.putString("extra.com.ifeng.news2.ref_type", mapRecommendType(item.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
            extra.putString("extra.com.ifeng.news2.page.ref", item.getSubscriptionChannelRef());
            extra.putString("ifeng.page.attribute.src", item.getSubSrc());
            // The first link is read directly, so a ListItem must have at least one link.
            extra.putString("linkUrl", ((ListItem) data).getLinks().get(0).getUrl());
            DeepLinkRouter.startExtension(context, ((ListItem) data).getLinks().get(0), 6, channel, extra);
            guid = ((ListItem) data).getDocumentId();

        } else if (data instanceof VideoSubBean) {
            VideoSubBean videoSubBean = (VideoSubBean) data;
            extra.putString("extra.com.ifeng.news2.ref_type", mapRecommendType(videoSubBean.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token", videoSubBean.getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken", videoSubBean.getXtoken());
            extra.putString("extra.com.ifeng.news2.page.ref", videoSubBean.getSubscriptionChannelRef());
            extra.putString("ifeng.page.attribute.src", videoSubBean.getSubSrc());
            // The article flag is true only when a channel with a non-empty name is present.
            extra.putBoolean("extra.com.ifeng.news2.channel.article", channel != null && !TextUtils.isEmpty(channel.getName()));
            // buildVideoParams fills the id, title and column keys from this VideoSubBean for the
            // detail launcher.
            HashMap<String, String> videoParams = buildVideoParams(data);
            ActivityLauncher.startVideoDetail(context, videoParams, extra, channel, "ifeng.news.action.subscription.from_setting", "");
            guid = ((VideoSubBean) data).getGuid();

        } else if (data instanceof TopicContent) {
            extra.putString("extra.com.ifeng.news2.ref_type", mapRecommendType(((TopicContent) data).getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token", ((TopicContent) data).getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken", ((TopicContent) data).getXtoken());
            // Topics with no links do nothing and set guid to null, so they are not marked read.
            if (!((TopicContent) data).getLinks().isEmpty()) {
                TopicClickListener topicClickListener = new TopicClickListener(context, ((TopicContent) data), false, channel);
                topicClickListener.onClick(clickable);
            }
            if (!((TopicContent) data).getLinks().isEmpty()) {
                guid = ((TopicContent) data).getLinks().get(0).getUrl();
            } else {
                guid = null;
            }
        } else if (data instanceof SubscriptionCategoryInfo) {
            SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) data;
            // The first body entry and its first link stand for the whole group, so both lists
            // must be non-empty.
            SubItemInfo firstItem = info.getBody().get(0);
            extra.putString("extra.com.ifeng.news2.ref_type", mapRecommendType(info.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token", info.getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken", info.getXtoken());
            extra.putString("extra.com.ifeng.news2.page.ref", info.getSubscriptionChannelRef());
            extra.putString("ifeng.page.attribute.src", info.getSubSrc());
            extra.putString("linkUrl", firstItem.getLinks().get(0).getUrl());
            // 视频类型不在此处打开
            if (!"video".equals(firstItem.getLinks().get(0).getType())) {
                // The entry's thumbnail is copied onto the link before routing, changing that link
                // object.
                firstItem.getLinks().get(0).setThumbnail(firstItem.getThumb());
                DeepLinkRouter.startExtension(context, firstItem.getLinks().get(0), 6, channel, extra);
            }
            guid = firstItem.getLinks().get(0).getUrl();
        } else if (data instanceof SubItemInfo) {
            SubItemInfo info = (SubItemInfo) data;
            extra.putString("extra.com.ifeng.news2.ref_type", mapRecommendType(info.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token", info.getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken", info.getXtoken());
            extra.putString("extra.com.ifeng.news2.page.ref", info.getSubscriptionChannelRef());
            extra.putString("ifeng.page.attribute.src", info.getSubSrc());
            extra.putString("linkUrl", info.getLinks().get(0).getUrl());
            // 视频类型不在此处打开
            if (!"video".equals(info.getLinks().get(0).getType())) {
                info.getLinks().get(0).setThumbnail(info.getThumb());
                DeepLinkRouter.startExtension(context, info.getLinks().get(0), 6, channel, extra);
            }
            // Unlike the group case, the read mark here uses the item id, not the link URL.
            guid = info.getId();
        } else if (data instanceof WriterItemBean) {
            WriterItemBean writerItem = (WriterItemBean) data;
            Intent intent = new Intent(context, SubscriptionDetailNewActivity.class);
            intent.putExtra("ifeng.we.media.cid", writerItem.getCateid());
            intent.putExtra("ifeng.we.media.name", writerItem.getTitle());
            intent.putExtra("ifeng.we.media.desc", writerItem.getIntroduction());
            intent.putExtra("push", "1");
            // channel.getId() is dereferenced, so opening a writer needs a channel.
            intent.putExtra("ifeng.page.attribute.ref", channel.getId());
            context.startActivity(intent);
            guid = null;
        } else if (data != null && data instanceof BeautyItemBean) {
            BeautyItemBean item = (BeautyItemBean) data;
            extra.putString("extra.com.ifeng.news2.ref_type",
                    mapRecommendType(item.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token",
                    item.getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
            // The extras filled above are not passed to openBeauty, which takes only the item,
            // channel and a false flag. guid stays null, so no read mark.
            DeepLinkRouter.openBeauty(context, item, channel, false);
            guid = null;
        } else if (data instanceof IfengHotItemBean) {
            IfengHotItemBean item = (IfengHotItemBean) data;

            extra.putString("extra.com.ifeng.news2.ref_type",
                    mapRecommendType(item.getReftype()));
            extra.putString("extra.com.ifeng.news2.recom_Token",
                    item.getRecomToken());
            extra.putString("extra.com.ifeng.news2.xtoken",
                    item.getXtoken());
            // 来源记为guess
            extra.putString("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.guess.toString());

            DeepLinkRouter.startExtension(context, item.getLink(), 13, null, extra);

            guid = item.getDocumentId();
        } else {
            guid = null;
        }


        // 标记已读并刷新标题颜色
        if (!TextUtils.isEmpty(guid) && !ReadTimingBridge.isReaded(guid)) {
            ReadTimingBridge.markReaded(guid);

            if (titleView != null) {
                // The recolor is posted 100 ms later on the clicked view, and night mode is
                // checked when it runs. clickable must be non-null whenever titleView is.
                clickable.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isNightMode()) {
                            titleView.setTextColor(getNightReadTitleColor(context));
                        } else {
                            titleView.setTextColor(getReadTitleColor(context));
                        }
                    }
                }, 100L);
            }
        }
    }

    /**
     * 点击新闻后打点需求
     *
     * @param item1
     * @return
     */
    public static String getItemShowType(ChannelItemBean item1) {
        // Three adapter types map to fixed strings and the rest defer to InfoFlowUtils. Example:
        // TYPE_NORMAL gives "pictxt".
        int adapterType = item1.getAdapterType();
        if (adapterType == ChannelItemBean.TYPE_IFENG_TV) {
            return "hdpic";
        } else if (adapterType == ChannelItemBean.TYPE_NORMAL) {
            return "pictxt";
        } else if (adapterType == ChannelItemBean.TYPE_VIDEO_BIG_IMG) {
            return "video";
        } else {
            return InfoFlowUtils.getImageStyle(item1);
        }
    }

    private static HashMap<String, String> buildVideoParams(Object data) {
        // Only VideoSubBean fills the map; any other type gets an empty map. The id type is always
        // "column" and the source always "channellist".
        HashMap<String, String> params = new HashMap<String, String>();
        if (data instanceof VideoSubBean) {
            params.put("extra.com.ifeng.news2.video.id", ((VideoSubBean) data).getGuid());
            params.put("extra.com.ifeng.news2.video.title", ((VideoSubBean) data).getSeTitle());
            params.put("extra.com.ifeng.news2.video.column", ((VideoSubBean) data).getColumnName());
            params.put("extra.com.ifeng.news2.video.id.type", "column");
            params.put("extra.com.ifeng.news2.video.id.from", "channellist");
        }
        return params;
    }

    /**
     * 绑定时间与评论数
     *
     * @param context
     * @param item
     * @param content
     * @param button
     */
    public static void bindTimeAndComment(Context context, Object item, TextView content, TextView button) {
        // The time stays visible next to the comment count.
        bindTimeAndCommentText(context, item, content, button, false);
    }

    public static void bindTimeAndCommentText(Context context, Object item, TextView content, TextView button, boolean hideLeftText) {

        // left becomes the time text and right the comment count or tip; visibility for both is
        // decided after the type branches.
        String left = "";
        String right = "";
        boolean isRecommendItem = false;

        if (item instanceof ChannelItemBean) {
            ChannelItemBean articleItem = (ChannelItemBean) item;
            // Items with a recommendation reason never show the time, because bindRecomReason
            // shows the reason in its place.
            isRecommendItem = (articleItem.getStyle() != null && articleItem.getStyle().getRecomReason() != null);

            // Algorithm-fed items without an ad show type prefer their own time string and fall
            // back to the relative display time.
            if (articleItem.isArithmeticNews() && TextUtils.isEmpty(articleItem.getAdvShowType())) {
                left = articleItem.getArithmeticNewsTimeStr();
                if (TextUtils.isEmpty(left)) {
                    left = RelativeTimeUtils.getDisplayTime(articleItem);
                }
            } else if ("phvideo".equals(articleItem.getType())) {
                StringBuilder sb = new StringBuilder();
                PhVideoUnit phvideo = articleItem.getPhvideo();
                if (phvideo != null && !TextUtils.isEmpty(phvideo.getChannelName()) && !TextUtils.isEmpty(phvideo.getLength())) {
                    // 没有订阅信息和来源时展示频道名
                    if (articleItem.getSubscribe() == null && TextUtils.isEmpty(articleItem.getSource())) {
                        if (!TextUtils.isEmpty(phvideo.getChannelName()))
                            sb.append(phvideo.getChannelName()).append(" ");
                    }
                    // 时间
                    if (!TextUtils.isEmpty(RelativeTimeUtils.getDisplayTime(articleItem))) {
                        sb.append(RelativeTimeUtils.getDisplayTime(articleItem));
                    }
                    left = sb.toString();
                }


            } else {
                left = RelativeTimeUtils.getDisplayTime(articleItem);
            }

            // A tip replaces the comment count, and the button's compound drawables are cleared
            // for it.
            if (!TextUtils.isEmpty(articleItem.getTip())) {
                right = articleItem.getTip();
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {//右边显示评论
                right = articleItem.getCommentsall();
            }
        } else if (item instanceof ListItem) {
            // The ctime is turned into a string by concatenating with ""; an empty result falls
            // back to the formatted update time.
            String ctime = TimeFormatUtil.formatTime("" + ((ListItem) item).getCtime());
            left = TextUtils.isEmpty(ctime) ? TimeFormatUtil.formatUpdateTime(((ListItem) item).getUpdateTime()) : ctime;
            right = ((ListItem) item).getCommentsall();
        } else if (item instanceof ConvertBean) {
            left = TimeFormatUtil.formatUpdateTime(((ConvertBean) item).getcTime());
            right = ((ConvertBean) item).getCommentsall();
        } else if (item instanceof VideoSubBean) {
            // A VideoSubBean shows its duration with a clock icon sized to its minimum bounds.
            // right is set to "", so the comment button is hidden.
            left = TimeFormatUtil.formatDuration(((VideoSubBean) item).getDuration());
            if (!TextUtils.isEmpty(left)) {
                int resId = isNightMode() ? R.drawable.channel_list_video_duration_night : R.drawable.channel_list_video_duration;
                Drawable icon = context.getResources().getDrawable(resId);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                content.setCompoundDrawables(icon, null, null, null);
            } else {
                content.setCompoundDrawables(null, null, null, null);
            }
            right = "";
        } else if (item instanceof TopicContent) {
            left = ((TopicContent) item).getUpdateTime();
            right = ((TopicContent) item).getParticpateCount();
        } else if (item instanceof SubscriptionCategoryInfo) {
            SubItemInfo firstItem = ((SubscriptionCategoryInfo) item).getBody().get(0);
            right = firstItem.getCommentsall();
            left = TimeFormatUtil.formatUpdateTime(firstItem.getCreatetime());
        } else if (item instanceof SubItemInfo) {
            right = ((SubItemInfo) item).getCommentsall();
            left = TimeFormatUtil.formatUpdateTime(((SubItemInfo) item).getCreatetime());
        }

        // Two trailing spaces are added as a separator. Example: "10:30" becomes "10:30  ".
        if (!TextUtils.isEmpty(left)) {
            left = left + "  ";
        } else {
            left = "";
        }
        // The time is hidden for recommendation items and for the "advert" type, even when it is
        // not empty.
        if (!TextUtils.isEmpty(left) && !isRecommendItem) {
            boolean isAdvert = false;
            if (item instanceof ChannelItemBean) {
                String type = ((ChannelItemBean) item).getType();
                if (!TextUtils.isEmpty(type)) {
                    isAdvert = "advert".equals(type);
                }
            }
            if (!isAdvert) {
                content.setVisibility(View.VISIBLE);
                content.setText(left);
            } else {
                content.setVisibility(View.GONE);
            }

        } else {
            content.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(right)) {
            button.setVisibility(View.VISIBLE);
            // The count is formatted by DeviceInfo and suffixed with "评". hideLeftText hides the
            // time only when a count is shown.
            button.setText(DeviceInfo.formatCount(right) + "评");
            if (hideLeftText) {
                content.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.GONE);
        }
        // Both views take the night or day message color on every call, so a row bound before a
        // mode switch is corrected on its next bind.
        int textColor;
        if (isNightMode()) {
            textColor = R.color.channel_left_message_night_color;
        } else {
            textColor = R.color.channel_left_message_color;
        }
        content.setTextColor(context.getResources().getColor(textColor));
        button.setTextColor(context.getResources().getColor(textColor));
    }

    /**
     * 绑定点击打开
     *
     * @param context
     * @param item
     * @param timeAndComment
     * @param channel
     * @param itemView
     * @param position
     */
    public static void bindClickOpenItemDefault(Context context, Object item, TextView timeAndComment, Channel channel, View itemView, int position) {
        // Passes null args, and bindDefaultClick does not forward args to openItem.
        bindDefaultClick(context, item, timeAndComment, channel, itemView, position, (Args) null);
    }

    public static void bindDefaultClick(final Context context, final Object data, final TextView titleView, final Channel channel, final View clickable, final int position, final Args args) {
        // The clicked view v is passed as clickable, so the read recolor is posted on it.
        clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem(context, data, titleView, channel, v, position);
            }
        });
    }

    /**
     * 点击标题区域以分享入口方式打开
     *
     * @param context
     * @param item
     * @param timeAndComment
     * @param channel
     * @param itemView
     * @param position
     * @param mTitleLayout
     */
    public static void bindClickOpenItem(
            final Context context,
            final Object item,
            final TextView timeAndComment,
            final Channel channel,
            final View itemView,
            final int position,
            View mTitleLayout) {
        // The listener goes on the title layout, so clicks there take the share path and open
        // comments directly.
        mTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openItemFromShare(context, item, timeAndComment, channel, v, position);
            }
        });
    }

    /**
     * 绑定推荐理由
     *
     * @param context
     * @param item
     * @param recomReaseonTag 推荐理由
     * @param persionalizedImg 定制图标
     * @param inidcatorText 指示文字
     */
    public static boolean bindRecomReason(Context context, Object item, RelativeLayout recomReaseonTag, ImageView persionalizedImg, TextView inidcatorText) {
        // A null argument returns false without touching any view's visibility.
        if (item == null || recomReaseonTag == null || persionalizedImg == null || inidcatorText == null) {
            return false;
        }

        if (!(item instanceof ChannelItemBean)) {
            return false;
        }

        ChannelItemBean itemBean = (ChannelItemBean) item;
        ChannelStyle style = itemBean.getStyle();
        if (style == null) {
            return false;
        }

        RecomReason recomReason = style.getRecomReason();

        // With no reason the tag is hidden and false tells the caller nothing was shown.
        if (recomReason == null) {
            recomReaseonTag.setVisibility(View.GONE);
            return false;
        }

        //推荐理由类型
        String tagType = recomReason.getReasonStyle();

        //推荐理由文本
        String indicator = recomReason.getReasonName();

        // The icon, the 10sp size and the transparent background are reset before styling, because
        // the same views are reused across rows.
        persionalizedImg.setVisibility(View.GONE);

        inidcatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        //每次使用前，先将背景置为透明
        recomReaseonTag.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        boolean showRound = true;

        // Styles "1" to "5" get colored text on a tinted background with side padding. Styles "6"
        // to "10" use theme-dependent text at 12sp with no padding, and only "6" shows the
        // location icon.
        if ("5".equals(tagType)) {//只显示文本
            persionalizedImg.setVisibility(View.GONE);
            int textColor = context.getResources().getColor(R.color.recom_reason_textonly_color);//文本颜色
            inidcatorText.setText(indicator);
            inidcatorText.setTextColor(textColor);

            recomReaseonTag.setBackgroundColor(context.getResources().getColor(R.color.recom_reason_textonly_color_trans));//背景颜色

        } else if ("4".equals(tagType)) {
            int textColor = context.getResources().getColor(R.color.recom_reason_local_color);
            inidcatorText.setText(indicator);
            inidcatorText.setTextColor(textColor);
            recomReaseonTag.setBackgroundColor(context.getResources().getColor(R.color.recom_reason_local_color_trans));

        } else if ("2".equals(tagType)) {
            int textColor = context.getResources().getColor(R.color.recom_reason_attention_color);
            inidcatorText.setText(indicator);
            inidcatorText.setTextColor(textColor);
            recomReaseonTag.setBackgroundColor(context.getResources().getColor(R.color.recom_reason_attention_color_trans));

        } else if ("1".equals(tagType)) {
            int textColor = context.getResources().getColor(R.color.recom_reason_find_color);
            inidcatorText.setText(indicator);
            inidcatorText.setTextColor(textColor);
            recomReaseonTag.setBackgroundColor(context.getResources().getColor(R.color.recom_reason_find_color_trans));

        } else if ("3".equals(tagType)) {
            int textColor = context.getResources().getColor(R.color.recom_reason_news_color);
            inidcatorText.setText(indicator);
            inidcatorText.setTextColor(textColor);
            recomReaseonTag.setBackgroundColor(context.getResources().getColor(R.color.recom_reason_news_color_trans));


        } else if ("6".equals(tagType)) {//带定位图标，无左右间距
            showRound = false;

            persionalizedImg.setVisibility(View.VISIBLE);
            SmallVideoUtil.setThemeImage(persionalizedImg, R.drawable.icon_reason_location, R.drawable.icon_reason_location_night, context);

            inidcatorText.setText(indicator);
            SmallVideoUtil.setThemeTextColor(inidcatorText, R.color.recom_reason_six_color, R.color.recom_reason_six_color_night, context);
            inidcatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        } else if ("7".equals(tagType)) {
            showRound = false;
            inidcatorText.setText(indicator);
            SmallVideoUtil.setThemeTextColor(inidcatorText, R.color.recom_reason_seven_color, R.color.recom_reason_seven_color_night, context);
            inidcatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        } else if ("8".equals(tagType)) {
            showRound = false;
            inidcatorText.setText(indicator);
            SmallVideoUtil.setThemeTextColor(inidcatorText, R.color.recom_reason_eight_color, R.color.recom_reason_eight_color_night, context);
            inidcatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        } else if ("9".equals(tagType)) {
            showRound = false;
            inidcatorText.setText(indicator);
            SmallVideoUtil.setThemeTextColor(inidcatorText, R.color.recom_reason_nine_color, R.color.recom_reason_nine_color_night, context);
            inidcatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        } else if ("10".equals(tagType)) {
            showRound = false;
            inidcatorText.setText(indicator);
            SmallVideoUtil.setThemeTextColor(inidcatorText, R.color.recom_reason_news_color, R.color.recom_reason_news_color_night, context);
            inidcatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            recomReaseonTag.setVisibility(View.GONE);
            return false;
        }

        // showRound decides the padding: the resource padding on both sides for styles 1 to 5,
        // none for styles 6 to 10.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.recom_reason_layout_padding);
        if (showRound) {
            recomReaseonTag.setPadding(padding, 0, padding, 0);
        } else {
            recomReaseonTag.setPadding(0, 0, 0, 0);
        }
        recomReaseonTag.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 绑定来源名称、订阅号logo与广告主logo
     *
     * @param context
     * @param item
     * @param subTitle        广告主logo
     * @param advLogo         订阅号logo父容器
     * @param ifengSource     订阅号logo
     * @param logoAndSubTitle 来源名称
     */
    public static boolean bindSourceAndLogo(Context context, final Object item, ImageView subTitle, RelativeLayout advLogo,
                                            ImageView ifengSource, TextView logoAndSubTitle) {
        // A null argument returns false without changing any view.
        if (item == null || subTitle == null || ifengSource == null || logoAndSubTitle == null || advLogo == null) {
            return false;
        }

        String subLogo = null, subHeaderText = null, advLogoUrl = null;

        // A subscription supplies both the logo and the name; without one, only the source text is
        // used as the name.
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            //显示订阅号logo
            if (itemBean.getSubscribe() != null) {
                subLogo = itemBean.getSubscribe().getLogo();
                subHeaderText = itemBean.getSubscribe().getCatename();
            } else {//显示来源标签
                subHeaderText = itemBean.getSource();
            }

            //显示广告主logo
            if (itemBean.getStyle() != null && !TextUtils.isEmpty(itemBean.getStyle().getSponsorlogo())) {
                advLogoUrl = itemBean.getStyle().getSponsorlogo();
            }
        }

        boolean isShowTag = false;//是否有标签内容

        //标题标签
        if (!TextUtils.isEmpty(subHeaderText)) {
            logoAndSubTitle.setVisibility(View.VISIBLE);
            // The name is trimmed before display, and its presence alone makes the method return
            // true.
            logoAndSubTitle.setText(subHeaderText.trim());
            isShowTag = true;
        } else {
            logoAndSubTitle.setVisibility(View.GONE);
        }

        // A sponsor logo wins over the subscription logo, whose container is hidden on this path.
        if (!TextUtils.isEmpty(advLogoUrl)) {
            advLogo.setVisibility(View.GONE);
            // In no-image mode a logo is shown only when it is already cached; otherwise it is
            // hidden and does not count toward the return value.
            if (PhotoModeUtil.getPhotoMode(context) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN && !ImageUrlUtil.isCached(advLogoUrl)) {
                subTitle.setVisibility(View.GONE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
                // 按宽高比调整广告主logo的宽度
                ImageLoader2.FadeImageTarget target = new ImageLoader2.FadeImageTarget() {
                    @Override
                    public void showResource(ImageView view, Drawable resource, Context ctx) {
                        super.showResource(view, resource, ctx);
                        ChannelItemBean bean = null;
                        float aspectRatio = 0;
                        if (item instanceof ChannelItemBean) {
                            bean = (ChannelItemBean) item;
                            if (bean != null && bean.getStyle() != null) {
                                aspectRatio = getAspectRatio(bean.getStyle().getSponsorSize());
                            }
                        }

                        // Without a usable sponsor size, the drawable's own width-to-height ratio
                        // is used.
                        if (aspectRatio == 0) {//未设置宽高比时使用图片本身的宽高比
                            aspectRatio = resource.getIntrinsicWidth() * 1.0f / resource.getIntrinsicHeight();
                        }
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.width = (int) (aspectRatio * layoutParams.height);
                        view.setLayoutParams(layoutParams);
                    }
                };

                if (subTitle instanceof NetWorkImageView) {
                    ((NetWorkImageView) subTitle).loadUrl(advLogoUrl, target);
                } else {
                    // Non-network views load through the network manager with the same resize
                    // target.
                    ImageRequest request = new ImageRequest<>(advLogoUrl, subTitle, Drawable.class, 258, context);
                    IfengNewsApp.getNetManager().display(request, target);
                }
                isShowTag = true;
            }
        } else {
            // The subscription logo is shown only in image mode or when cached. It counts toward
            // the return value only for a NetWorkImageView.
            if (!TextUtils.isEmpty(subLogo)) {
                subTitle.setVisibility(View.GONE);
                if (PhotoModeUtil.getPhotoMode(context) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN && !ImageUrlUtil.isCached(subLogo)) {
                    advLogo.setVisibility(View.GONE);
                } else {
                    advLogo.setVisibility(View.VISIBLE);
                    if (ifengSource instanceof NetWorkImageView) {
                        ((NetWorkImageView) ifengSource).setImageUrl(subLogo);
                        isShowTag = true;
                    }
                }
            } else {
                subTitle.setVisibility(View.GONE);
                advLogo.setVisibility(View.GONE);
            }
        }
        return isShowTag;
    }

    /**
     * 根据后台给的图片的宽高，得出宽/高的比率 以此决定显示区域的宽度
     *
     * @param docSize 文档图片大小
     */
    public static float getAspectRatio(DocSize docSize) {
        // Returns 0 when the size is missing or either side parses to 0; callers treat 0 as
        // unknown. Example: "640" and "360" give about 1.78.
        float aspectRatio = 0;
        if (docSize != null) {
            float width = parseFloatOrZero(docSize.getWidth());
            float height = parseFloatOrZero(docSize.getHeight());
            if (!(width == 0 || height == 0)) {
                aspectRatio = width / height;
            }
        }
        return aspectRatio;
    }

    /**
     * 将字符串转为float，若有异常则返回0
     */
    public static float parseFloatOrZero(String str) {
        // Null or unparsable text gives 0 instead of throwing. Example: "12.5" gives 12.5 and
        // "abc" gives 0.
        float result = 0;
        try {
            result = str == null ? 0 : Float.parseFloat(str);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static void bindSportsLayout(Context context, Object item, SportsMatchHolder holder) {
        // Any non-ChannelItemBean is cast to TopicContent, so passing another type throws
        // ClassCastException.
        SportsLiveExt ext = null;
        LiveExtBean liveExt = null;
        int defRes = R.drawable.channel_list_sport_bg;

        loadImageWithMode(context, holder.leftThumbnail);
        loadImageWithMode(context, holder.rightThumbnail);

        if (item instanceof ChannelItemBean) {

            ChannelItemBean articleItem = (ChannelItemBean) item;
            ext = articleItem.getSportsLiveExt();
            liveExt = articleItem.getLiveExt();
        } else {
            TopicContent articleItem = (TopicContent) item;
            ext = articleItem.getSportsLiveExt();
            liveExt = articleItem.getLiveExt();
        }

        // The loading animation is always hidden for this layout.
        holder.loadingGif.setVisibility(View.GONE);

        // 队名
        if (ext != null) {
            holder.leftName.setText(ext.getLeftName());
            holder.rightName.setText(ext.getRightName());
        }

        // 比赛类型与状态
        bindSportsTypeName(context, item, holder.sportsType);

        // The divider is optional in this holder and shows only when both status and type texts
        // end up non-empty.
        if (holder.sportLiveDivide != null) {
            holder.sportLiveDivide.setVisibility(View.GONE);
        }

        // Without live data the status view is left as it was.
        if (liveExt != null) {
            holder.status.setVisibility(View.VISIBLE);
            bindSportsStatus(context, item, holder.status);
            if (!TextUtils.isEmpty(holder.status.getText()) && !TextUtils.isEmpty(holder.sportsType.getText())) {
                if (holder.sportLiveDivide != null) {
                    holder.sportLiveDivide.setVisibility(View.VISIBLE);
                }
            }
        }

        // 比分
        if (ext != null) {
            // Logs the score flag on each bind.
            Log.d("renderSportLayout", " - " + ext.getShowScore());
            // Score "1" shows both scores with a serif dash and may start a refresh; anything else
            // hides the scores and shows "VS" in sans-serif.
            if (ext != null && "1".equals(ext.getShowScore())) {
                holder.leftScore.setText(ext.getLeftScore());
                holder.leftScore.setVisibility(View.VISIBLE);
                Typeface font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
                holder.rightScore.setText(ext.getRightScore());
                holder.rightScore.setVisibility(View.VISIBLE);
                holder.scoreStatus.setText("-");
                holder.scoreStatus.setTypeface(font);
                bindSportsScore(context, item, holder);
            } else {
                holder.leftScore.setVisibility(View.GONE);
                Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                holder.rightScore.setVisibility(View.GONE);
                holder.scoreStatus.setText("VS");
                holder.scoreStatus.setTypeface(font);
            }
        }

        // 队徽
        if (ext != null) {
            // Each team logo loads only when present and either images are on or it is cached.
            // Otherwise a placeholder is shown: the sport background in image mode, the no-photo
            // drawable when images are off.
            if (!TextUtils.isEmpty(ext.getLeftLogo()) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(ext.getLeftLogo()))) {
                loadSportLogo(ext.getLeftLogo(), holder.leftThumbnail, context);
            } else {
                holder.leftThumbnail.setVisibility(View.VISIBLE);
                holder.leftThumbnail.setImageResource(
                        PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN ?
                                defRes : R.drawable.channel_list_new_default_normal_nophoto);
            }
            if (!TextUtils.isEmpty(ext.getRightLogo()) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(ext.getRightLogo()))) {
                loadSportLogo(ext.getRightLogo(), holder.rightThumbnail, context);
            } else {
                holder.rightThumbnail.setVisibility(View.VISIBLE);
                holder.rightThumbnail.setImageResource(
                        PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN ?
                                defRes : R.drawable.channel_list_new_default_normal_nophoto);
            }
        }
    }

    // 距上次刷新超过10秒时重新请求比分
    private static void bindSportsScore(Context context, Object item, final SportsMatchHolder holder) {
        // A refresh runs only when the context is the tab main activity whose current fragment is
        // the news fragment showing a NormalChannelFragment; that fragment's map holds the last
        // refresh time per match id.
        if (item instanceof ChannelItemBean && context instanceof IfengTabMainActivity) {
            Fragment home = ((IfengTabMainActivity) context).getCurrentFragment();
            if (home instanceof IfengNewsFragment) {
                Fragment currentFragment = ((IfengNewsFragment) home).getCurrentFragment();
                if (currentFragment instanceof NormalChannelFragment) {
                    final HashMap<String, Long> matchTimes = ((NormalChannelFragment) currentFragment).getSportsTimes();
                    final ChannelItemBean bean = (ChannelItemBean) item;
                    // getSportsLiveExt() is dereferenced, so the item must carry sports data.
                    final String matchId = bean.getSportsLiveExt().getMatchid();
                    long currentTimes = System.currentTimeMillis();
                    // A match is refreshed if it has never been loaded or its last update is over
                    // 10,000 ms old. Example: 12,000 ms ago reloads; 5,000 ms ago does not.
                    if (matchTimes.get(matchId) == null || currentTimes - matchTimes.get(matchId).longValue() > 10000L) {
                        loadSportScore(matchId, holder, bean, matchTimes);
                    }
                }
            }
        }
    }

    private static void loadSportScore(final String matchId, final SportsMatchHolder holder, final ChannelItemBean bean, final HashMap<String, Long> matchTimes) {
        // The request URL is built by inserting the match id into a format string from AppConfig.
        String url = String.format(AppConfig.adPlacement, matchId);
        ImageRequest request = new ImageRequest<>(url, new RequestCallback<SportMatchInfo>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SportMatchInfo> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SportMatchInfo> request) {
                SportMatchInfo sportMatchInfo = request.getResult();
                // Only a result with both scores stores the time, so failed or partial loads are
                // tried again on the next bind.
                if (!TextUtils.isEmpty(sportMatchInfo.getLeftScore()) && !TextUtils.isEmpty(sportMatchInfo.getRightScore())) {
                    matchTimes.put(matchId, System.currentTimeMillis());
                    SportsLiveExt ext = bean.getSportsLiveExt();
                    // Scores are written to the bean first, so later binds of this item show them
                    // without a new request, then to the holder passed in.
                    ext.setLeftScore(sportMatchInfo.getLeftScore());
                    ext.setRightScore(sportMatchInfo.getRightScore());
                    holder.leftScore.setText(ext.getLeftScore());
                    holder.rightScore.setText(ext.getRightScore());
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SportMatchInfo> request) {

            }
        }, SportMatchInfo.class, ApiUrls.sportMatchInfoParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private static void loadSportLogo(String url, ImageView imageView, Context context) {
        // Only a NetWorkImageView is loaded; it shows the sport background as placeholder and
        // fades the logo in.
        if (imageView instanceof NetWorkImageView) {
            imageView.setVisibility(View.VISIBLE);
            ((NetWorkImageView) imageView).loadUrl(url, new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.channel_list_sport_bg)));
        }
    }

    public static void setDividerVisibility(View divider, Object item) {
        // Only a ChannelItemBean can hide its divider; null and every other type show it.
        if (item != null && item instanceof ChannelItemBean) {
            if (((ChannelItemBean) item).getHideDivider()) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public static void bindThumbnailImage(Context context, Object item, ImageView imageView) {
        // Night mode is applied before the URL so that an empty or missing thumbnail still leaves
        // the view themed.
        loadImageWithMode(context, imageView);
        String thumbnail = null;
        if (item != null && item instanceof ChannelItemBean) {
            thumbnail = ((ChannelItemBean) item).getThumbnail();
        } else if (item != null && item instanceof VideoListItem) {
            thumbnail = ((VideoListItem) item).getImage();
        }

        // Only ChannelItemBean and VideoListItem supply a URL; any other item has none and hides
        // the view.
        if (!TextUtils.isEmpty(thumbnail)) {// 缩略图地址有效才显示占位
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (imageView instanceof NetWorkImageView) {
                ((NetWorkImageView) imageView).setImageUrl(thumbnail);
            }
        } else { // 缩略图地址无效，隐藏占位
            if (imageView.getVisibility() == View.VISIBLE) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    // showing the app source
    public static void bindAppSource(Context context, Object item, TextView sourceTV, Channel channel) {

        // Any other type gets "", so the source view is cleared instead of keeping text from
        // another row.
        String sourceName = "";
        if (item != null && item instanceof ChannelItemBean) {
            sourceName = ((ChannelItemBean) item).getAppSource();
        } else if (item != null && item instanceof VideoListItem) {
            sourceName = ((VideoListItem) item).getAppSource();
        }
        sourceTV.setText(sourceName);
    }

    // app download button
    public static void bindDownloadButton(final Context context, Object item, View buttonView, Channel channel) {

        // Tracking URL lists and labels are gathered per bean type and copied into final locals
        // for the click listener.
        String url = "";
        ArrayList<String> async_click = null, downloadCompletedurl = null, async_download = null;
        boolean isNeedMoreAd = false;
        String showType = "", title = "", typeFlag = null;

        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            async_click = itemBean.getAsync_click();
            downloadCompletedurl = itemBean.getDownloadCompletedurl();
            async_download = itemBean.getAsync_download();
            isNeedMoreAd = itemBean.isNeedMoreAd();
            showType = itemBean.getAdvShowType();
            title = itemBean.getTitle();
            typeFlag = itemBean.getTypeFlag();
            // When the type flag equals the change-ad download string, the link URL is used as the
            // download URL instead of the app download URL.
            if (!TextUtils.isEmpty(typeFlag) && context.getResources().getString(R.string.change_adv_download).equals(typeFlag)) {
                url = itemBean.getLink().getUrl();
            } else {
                url = itemBean.getAppDownloadUrl();
            }
        } else if (item != null && item instanceof VideoListItem) {
            VideoListItem itemBean = (VideoListItem) item;
            url = itemBean.getAppDownloadUrl();
            async_click = itemBean.getAsync_click();
            downloadCompletedurl = itemBean.getDownloadCompletedurl();
            async_download = itemBean.getAsync_download();
            isNeedMoreAd = itemBean.isNeedMoreAd();
            showType = itemBean.getAdvShowType();
            title = itemBean.getTitle();
        }

        // With a URL the button gets a new listener; without one it is hidden, unless the type
        // flag check at the end shows it again.
        if (!TextUtils.isEmpty(url)) {
            buttonView.setVisibility(View.VISIBLE);
            final String downloadUrl = url;
            final ArrayList<String> downloadCompleteUrls = downloadCompletedurl, asyncDownloadUrls = async_download,
                    asyncClickUrls = async_click;
            final boolean needMore = isNeedMoreAd;
            final String showType2 = showType;
            final String apkTitle = title;

            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // No network shows a toast; Wi-Fi starts at once; any other network asks for
                    // confirmation, and declining does nothing.
                    if (!NetworkUtils.isNetworkConnected()) {
                        Toast.makeText(context, R.string.play_net_invilable, Toast.LENGTH_SHORT).show();
                    } else if (NetworkUtils.isWifi()) {
                        startDownload(downloadUrl, downloadCompleteUrls, needMore,
                                showType2, apkTitle, asyncDownloadUrls, asyncClickUrls);
                    } else {
                        // 非WiFi网络下先确认是否下载
                        DialogUtil.showUpdateDialog(
                                context,
                                context.getResources().getString(R.string.app_load_dialog_title),
                                context.getResources().getString(R.string.app_load_dialog_load_or_not),
                                context.getResources().getString(R.string.app_load_dialog_positive),
                                context.getResources().getString(R.string.app_load_dialog_negative),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startDownload(downloadUrl, downloadCompleteUrls, needMore,
                                                showType2, apkTitle, asyncDownloadUrls, asyncClickUrls);
                                    }
                                }, null);
                    }
                }

                private void startDownload(String downloadUrl, ArrayList<String> downloadCompletedurl,
                                           boolean needMoreAd, String showType,
                                           String title, ArrayList<String> async_download,
                                           ArrayList<String> async_click) {
                    // Only http and https URLs start a download; others are ignored silently.
                    if (URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl)) {
                        String apkName = null;
                        try {
                            // An "apkname" query parameter overrides the title; a parse failure is
                            // ignored and keeps the title.
                            apkName = Uri.parse(downloadUrl).getQueryParameter("apkname");
                        } catch (Exception e) {
                        }

                        if (!TextUtils.isEmpty(apkName)) {
                            title = apkName;
                        }

                        // A missing title becomes "temp_" plus the current milliseconds, so the
                        // service always gets a non-empty name.
                        if (TextUtils.isEmpty(title)) {
                            title = "temp_" + System.currentTimeMillis();
                        }

                        // Click tracking URLs are sent only when a download really starts.
                        downloadUrlsInBackground(async_click);

                        Intent intent = new Intent(context, DownLoadAppService.class);
                        intent.putExtra("apkName", title);
                        intent.putExtra("downloadUrl", downloadUrl);
                        intent.putStringArrayListExtra("dowmloadcompleteUrl", downloadCompletedurl);
                        intent.putStringArrayListExtra("async_download", async_download);
                        intent.putExtra("needMoreAd", needMoreAd);
                        intent.putExtra("showType", showType);
                        intent.putExtra("autoInstall", true);
                        // The service receives the URL, the completion and download tracking
                        // lists, the ad flags, and autoInstall set to true.
                        context.startService(intent);
                    }
                }
            });
        } else {
            buttonView.setVisibility(View.GONE);
        }

        // 更换广告位类型,也显示下载按钮
        if (!TextUtils.isEmpty(typeFlag) && context.getResources().getString(R.string.change_adv_download).equals(typeFlag)) {
            buttonView.setVisibility(View.VISIBLE);
        }
    }

    public static void bindSlideCountLabel(Context context, Object item, TextView slideCountTV) {
        // When the guard fails the label's visibility is not changed.
        if (item != null && item instanceof ChannelItemBean && ((ChannelItemBean) item).getType() != null
                && ((ChannelItemBean) item).getStyle() != null) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            String type = itemBean.getType();
            // Only the "slide" type with a positive count shows it. Example: 8 gives "8图".
            if (type.equals("slide") && itemBean.getStyle().getSlideCount() > 0) {
                slideCountTV.setVisibility(View.VISIBLE);
                slideCountTV.setText(itemBean.getStyle().getSlideCount() + "图");
            } else {
                slideCountTV.setVisibility(View.GONE);
            }
        }
    }

    public static void bindVideoAd(Context context, Object item, VideoAdHolder holder) {
        String length = null, image = null, videoUrl = null, statisticsUrl = null;

        if (item != null && item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            length = itemBean.getVideoAdLength();
            image = itemBean.getThumbnail();
            videoUrl = itemBean.getAdVideoUrl();
            statisticsUrl = itemBean.getVideoAdStatisticUrl();
        } else if (item != null && item instanceof VideoListItem) {
            VideoListItem itemBean = (VideoListItem) item;
            length = itemBean.getVideoAdLength();
            image = itemBean.getImage();
            videoUrl = itemBean.getAdVideoUrl();
            statisticsUrl = itemBean.getVideoAdStatisticUrl();
        }

        // The length is formatted whether or not one was found.
        holder.lengthText.setText(TimeFormatUtil.formatDuration(length));
        // The player's controller is dereferenced at once, so the holder's player must already
        // have a controller.
        VideoAdController controller = holder.player.getController();
        loadImageWithMode(context, controller.getDefaultDisplay());
        if (!TextUtils.isEmpty(image)) {
            // In no-image mode the cover is cleared rather than keeping an old image.
            if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
                ImageView imageView = controller.getDefaultDisplay();
                if (imageView instanceof NetWorkImageView) {
                    ((NetWorkImageView) imageView).setImageUrl(image);
                }
            } else {
                // 无图模式下清空封面
                controller.getDefaultDisplay().setImageDrawable(null);
            }
        }

        // Without a URL the player keeps its previous video and statistics URLs.
        if (!TextUtils.isEmpty(videoUrl)) {
            holder.player.setVideoUrl(videoUrl);
            holder.player.setmVideoStatisticUrl(statisticsUrl);
        }
    }

    // bind the check detail listener for the video ad, make it click to open the detail
    public static void bindVideoAdClick(final Context context, final Object item, final VideoAdHolder holder, final Channel channel) {
        // Only ChannelItemBean and VideoListItem supply a detail URL; any other item counts as
        // having none.
        String url = null;
        if (item != null) {
            if (item instanceof ChannelItemBean) {
                ChannelItemBean itemBean = (ChannelItemBean) item;
                url = itemBean.getVideoAdCheckDetailUrl();
            } else if (item instanceof VideoListItem) {
                VideoListItem itemBean = (VideoListItem) item;
                url = itemBean.getVideoAdCheckDetailUrl();
            }
        }

        if (!TextUtils.isEmpty(url)) {
            final String url2 = url;
            VideoAdController controller = holder.player.getController();
            // The player's own detail callback and the detail button both open the detail page.
            // Only the button also passes the page monitor URLs, for ChannelItemBean items.
            controller.setCheckDetailCallable(new VideoAdController.CheckDetailCallback() {
                @Override
                public void onCheckDetail() {
                    if (!TextUtils.isEmpty(url2)) {
                        Intent intent = new Intent(context, MallDetailActivity.class);
                        intent.setAction("action.com.ifeng.news2.from_app");
                        intent.putExtra("extra.com.ifeng.news2.channel", channel);
                        intent.putExtra("ifeng.page.attribute.ref", channel != null ? channel.getId() : "");
                        intent.putExtra("URL", url2);
                        context.startActivity(intent);
                    }
                }
            });

            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(context, MallDetailActivity.class);
                    intent.setAction("action.com.ifeng.news2.from_app");
                    String ref = channel != null ? channel.getId() : "";
                    if (item instanceof ChannelItemBean) {
                        // getLink() is dereferenced, so a ChannelItemBean here must have a link.
                        intent.putExtra("pagemonitoropen", ((ChannelItemBean) item).getLink().getPagemonitor_open());
                        intent.putExtra("pagemonitorclose", ((ChannelItemBean) item).getLink().getPagemonitor_close());
                    }
                    intent.putExtra("ifeng.page.attribute.ref", ref);
                    intent.putExtra("extra.com.ifeng.news2.channel", channel);
                    intent.putExtra("URL", url2);
                    context.startActivity(intent);
                }
            });
        } else {
            // Without a URL the player's detail entry is hidden.
            VideoAdController controller = holder.player.getController();
            controller.setCheckDetailShow(false);
        }
    }

    public static void bindBeautyImage(final Context context, Object item, final BeautyViewHolder holder, Channel channel) {
        if (item != null && item instanceof BeautyItemBean) {
            loadImageWithMode(context, holder.beautyThumbnail);
            loadImageWithMode(context, holder.storyThumbnail);
            BeautyItemBean bean = (BeautyItemBean) item;
            final String imageUrl = bean.getContentImageUrl();
            final String staticImg = bean.getStaticImg();
            // Wi-Fi state is read once at bind time; later clicks use this stored value even if
            // the network changes.
            final boolean isWifi = NetworkUtils.isWifi();
            final boolean hasStaticImg;
            if (TextUtils.isEmpty(staticImg)) {
                hasStaticImg = false;
            } else {
                hasStaticImg = true;
            }
            ImageView image = holder.beautyThumbnail;
            ImageView halfImage = holder.storyThumbnail;
            // halfLayout and halfImage are the same view, so the visibility calls on them below
            // repeat each other.
            View halfLayout = holder.storyThumbnail;
            View cover = holder.shortNewsFullDefaultLayout;
            ImageView coverIcon = holder.shortNewsFullDefaultImage;
            View halfCover = holder.shortNewsDefaultLayout;
            ImageView halfCoverIcon = holder.shortNewsDefaultImage;
            // Without an image URL both the full and half images and covers are hidden.
            if (TextUtils.isEmpty(imageUrl)) {
                image.setVisibility(View.GONE);
                cover.setVisibility(View.GONE);
                halfImage.setVisibility(View.GONE);
                halfCover.setVisibility(View.GONE);
            } else {
                // Non-full items switch the local image, cover and icon to their half-size
                // versions, so the code below handles both layouts.
                if (bean.isFullShowType()) {
                    halfImage.setVisibility(View.GONE);
                    halfLayout.setVisibility(View.GONE);
                } else {
                    // 非全屏样式改用半屏控件
                    halfLayout.setVisibility(View.VISIBLE);
                    halfImage.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                    coverIcon = halfCoverIcon;
                    image = halfImage;
                    cover = halfCover;
                }
                if (image != null && cover != null) {
                    final int width = DeviceUtils2.getScreenWidth(context);
                    // The height keeps the source image's shape at full screen width. Example:
                    // width 1080 and a 800 by 600 image give 810.
                    final int height = (int) (1.0 * width * bean.getContentImageHeight() / bean.getContentImageWidhth());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    image.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
                    coverParams.width = width;
                    coverParams.height = height;
                    cover.setLayoutParams(coverParams);
                    image.setVisibility(View.VISIBLE);
                    // Malformed URLs hide the image and skip loading.
                    if (URLUtil.isValidUrl(imageUrl)) {
                        boolean showPhoto = PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN;
                        boolean cached = ImageUrlUtil.isCached(imageUrl) || ImageUrlUtil.isCached(staticImg);
                        // In no-image mode with nothing cached, a default cover is shown and the
                        // image loads only when the cover is tapped. The Wi-Fi state and static
                        // image flag captured above are used then.
                        if (!showPhoto && !cached) {
                            if (!showPhoto) {
                                // 无图模式下显示默认图，点击后再加载
                                coverIcon.setImageResource(R.drawable.tag_beauty_default_src);
                                cover.setVisibility(View.VISIBLE);
                                final View clickCover = cover;
                                final ImageView targetImage = image;
                                final ImageView targetIcon = coverIcon;
                                cover.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadBeautyImage(imageUrl, staticImg, clickCover, targetImage, width, height,
                                                hasStaticImg, isWifi, context, targetIcon, holder);
                                    }
                                });
                            }
                        } else {
                            loadBeautyImage(imageUrl, staticImg, cover, image, width, height, hasStaticImg, isWifi,
                                    context, coverIcon, holder);
                        }
                    } else {
                        image.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private static void loadBeautyImage(final String imageUrl, String staticImg, final View cover, final ImageView image,
                                        int width, int height, boolean hasStaticImg, boolean isWifi,
                                        Context context, ImageView coverIcon, final BeautyViewHolder holder) {
        // An image already cached hides the cover at once, before the load starts.
        if (ImageUrlUtil.isCached(imageUrl)) {
            cover.setVisibility(View.GONE);
        }
        // 非WiFi下有静态图时显示播放按钮，点击后加载动图
        if (hasStaticImg && !isWifi && !ImageUrlUtil.isCached(imageUrl)) {
            holder.storyCoverIcon.setVisibility(View.VISIBLE);
            holder.storyCoverIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.storyCoverIcon.setVisibility(View.GONE);
                    holder.storyLoading.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.storyLoading.getDrawable()).start();
                    image.setClickable(true);
                    ImageLoader2.FadeImageTarget target = new ImageLoader2.FadeImageTarget() {
                        @Override
                        public void showPlaceholder(ImageView view1) {
                            super.showPlaceholder(view1);
                            cover.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void showResource(ImageView view1, Drawable drawable, Context context1) {
                            super.showResource(view1, drawable, context1);
                            cover.setVisibility(View.GONE);
                        }

                        @Override
                        public void showFailed(ImageView view1) {
                            super.showFailed(view1);
                            cover.setVisibility(View.VISIBLE);
                        }
                    };
                    if (image instanceof NetWorkImageView) {
                        ((NetWorkImageView) image).loadUrl(imageUrl, target);
                    }
                }
            });
        } else {
            holder.storyCoverIcon.setVisibility(View.GONE);
        }
        // This load is issued whether or not the play icon was shown. The cover follows the load
        // state: visible while the placeholder shows or after a failure, hidden once the image is
        // drawn.
        ImageLoader2.FadeImageTarget target = new ImageLoader2.FadeImageTarget() {
            @Override
            public void showPlaceholder(ImageView view) {
                super.showPlaceholder(view);
                cover.setVisibility(View.VISIBLE);
            }

            @Override
            public void showFailed(ImageView view) {
                super.showFailed(view);
                cover.setVisibility(View.VISIBLE);
            }

            @Override
            public void showResource(ImageView view, Drawable drawable, Context context1) {
                super.showResource(view, drawable, context1);
                cover.setVisibility(View.GONE);
            }
        };
        if (image instanceof NetWorkImageView) {
            ((NetWorkImageView) image).loadUrl(imageUrl, target);
        }
    }

    public static void bindBeautyContent(Context context, Object item, TextView contentView, View contentLayout, Channel channel) {
        if (item != null && item instanceof BeautyItemBean) {
            BeautyItemBean bean = (BeautyItemBean) item;
            if (contentView != null) {
                // An empty content only hides the text view; the content layout is made visible
                // but is never hidden here.
                if (!TextUtils.isEmpty(bean.getContent())) {
                    contentLayout.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(bean.getContent());
                } else {
                    contentView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void bindBeautyComment(final Context context, Object item, TextView commentView, View commentButton, final Channel channel) {
        if (item != null && item instanceof BeautyItemBean) {
            final BeautyItemBean bean = (BeautyItemBean) item;
            if (commentView != null) {
                // A comment count of "0" clears the label; any other value shows the formatted
                // total from a different getter.
                if ("0".equals(bean.getComments())) {
                    commentView.setText("");
                } else {
                    commentView.setText(DeviceInfo.formatCount(bean.getCommentsAll()));
                }
            }
            if (commentButton != null) {
                // Opening from the comment button passes true, while list clicks through
                // dispatchItemClick pass false.
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeepLinkRouter.openBeauty(context, bean, channel, true);
                    }
                });
            }
        }
    }

    public static void bindBeautyShare(final Context context, Object item, View shareButton, final Channel channel) {
        if (item != null && item instanceof BeautyItemBean) {
            final BeautyItemBean bean = (BeautyItemBean) item;
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the content image URL and the static image URL are added to the share,
                    // even when the static image is empty.
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(bean.getContentImageUrl());
                    images.add(bean.getStaticImg());
                    new ShareHelper(context, new ShareMessageHandler(context), bean.getShareUrl(), bean.getShareTitle(),
                            bean.getContent(), images, bean.getBeautyItemId(), channel,
                            StatisticUtil.StatisticPageType.article).showDialog(context);
                }
            });
        }
    }

    public static void bindBeautyImageClick(final Context context, Object item, ImageView fullImage, ImageView halfImage,
                                            final Channel channel, final BeautyViewHolder holder) {
        if (item != null && item instanceof BeautyItemBean) {
            final BeautyItemBean bean = (BeautyItemBean) item;
            // Full-size items attach the click to the full image and half-size ones to the half
            // image.
            if (bean.isFullShowType()) {
                halfImage = fullImage;
            }
            if (halfImage != null) {
                halfImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 动图播放按钮显示时不响应点击
                        if (holder.storyCoverIcon.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        DeepLinkRouter.openBeautyPopup(context, bean, channel != null ? channel.getId() : "");
                    }
                });
            }
        }
    }

    /**
     * 发布者类型
     */
    public static void bindWriterAvatar(Object item, Context context, ChannelViewHolder holder, int pos) {
        loadImageWithMode(context, holder.channelLeftImage);

        // The item is cast without a check, so it must be a WriterItemBean.
        String thumbnail = ((WriterItemBean) item).getImg();

        // The avatar wrapper follows the image URL: visible with a URL, hidden without one.
        if (!TextUtils.isEmpty(thumbnail)) {
            if (holder.channelLeftImageWrapper.getVisibility() != View.VISIBLE) {
                holder.channelLeftImageWrapper.setVisibility(View.VISIBLE);
            }
            if (holder.channelLeftImage instanceof NetWorkImageView) {
                ((NetWorkImageView) holder.channelLeftImage).setImageUrl(thumbnail);
            }
        } else {
            if (holder.channelLeftImageWrapper.getVisibility() == View.VISIBLE) {
                holder.channelLeftImageWrapper.setVisibility(View.GONE);
            }
        }
    }

    public static void bindWriterText(Object item, Context context, ChannelViewHolder holder, int pos) {

        String title = "";
        String desc = "";

        if (item instanceof WriterItemBean) {
            WriterItemBean bean = (WriterItemBean) item;
            title = bean.getTitle();
            desc = bean.getIntroduction();
        }

        if (!TextUtils.isEmpty(title)) {
            // Line breaks are removed from the name; the introduction is shown as given.
            title = title.replace("\n", "").replace("\r", "");
        }
        holder.nameText.setText(title);
        holder.introductionText.setText(desc);
    }

    public static void bindFmChannelCard(Object item, final Context context, ChannelDividerHolder holder, int pos, final Channel channel, boolean isFmChannel) {
        if (!(item instanceof FmChannelUnit))
            return;

        final FmChannelUnit unit = (FmChannelUnit) item;

        String cardTitle = unit.getCardTitle();
        // The card title is set on every bind; only the more button's listener depends on the
        // unit's fields.
        holder.itemTitle.setText(cardTitle);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Paid units open the paid home page or the tab list by jump type; free units open
                // the channel list only for "fmProgramList". Any other combination does nothing.
                if ("1".equals(unit.getIsPay())) {
                    if ("fmPayHomepage".equals(unit.getJumpType())) {
                        intent = new Intent(context, FmPayHomeActivity.class);
                        if (channel != null) {
                            intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                        }
                    } else if ("fmProgramList".equals(unit.getJumpType())) {
                        intent = new Intent(context, FmTabListActivity.class);
                        intent.putExtra("channel_id", unit.getNodeId());
                        intent.putExtra("channel_title", unit.getCardTitle());
                    }
                } else {
                    if ("fmProgramList".equals(unit.getJumpType())) {
                        intent = new Intent(context, FmChannelListActivity.class);
                        intent.putExtra("channel_id", unit.getNodeId());
                        intent.putExtra("channel_title", unit.getCardTitle());
                        if (channel != null) {
                            intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                        }
                    }
                }
                if (intent != null) {
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    public static void bindFmChannelList(Object item, final Context context, ChannelDividerHolder holder, int pos, final Channel channel, boolean isFmChannel) {
        if (!(item instanceof FmChannelUnit))
            return;

        final FmChannelUnit unit = (FmChannelUnit) item;

        // A new adapter is built on every bind, replacing the grid's previous one.
        FmGridAdapter adapter = new FmGridAdapter(context, channel, unit.getCardDetails(), unit.getSourceType(), isFmChannel);
        holder.channelGrid.setAdapter(adapter);
    }

    public static void bindAudioThumbnail(Object item, Context context, FmChannelHolder holder, int pos) {
        loadImageWithMode(context, holder.thumb);

        // The item is cast without a check, so it must be an AudioRecordItem.
        String thumbnail = ((AudioRecordItem) item).getAudioThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            // No-image mode with nothing cached shows the FM no-photo drawable; an empty URL shows
            // the FM channel default.
            if (PhotoModeUtil.getPhotoMode(context) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN && !ImageUrlUtil.isCached(thumbnail)) {
                holder.thumb.setImageResource(R.drawable.fm_nophoto);
            } else {
                IfengNewsApp.getNetManager().load(new ImageRequest(thumbnail, holder.thumb, Drawable.class, 258, context));
            }
        } else {
            holder.thumb.setImageResource(R.drawable.fm_channel_default);
        }
    }

    public static void bindAudioText(Object item, Context context, FmChannelHolder holder, int pos) {
        String title = "";
        String desc = "";

        if (item instanceof AudioRecordItem) {
            AudioRecordItem bean = (AudioRecordItem) item;
            title = bean.getProgramTitle();
            desc = bean.getLastListenedAudioTitle();
        }

        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", "").replace("\r", "");
        }
        // The program title loses its line breaks; the last listened title is shown unchanged.
        holder.title.setText(title);
        holder.description.setText(desc);
    }

    public static void bindThumbnailItem(Object item, Context context, HotNewsItemHolder holder, int pos) {
        loadImageWithMode(context, holder.thumbnail);
        // The cast requires a ChannelItemBean.
        String thumbnail = ((ChannelItemBean) item).getThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            if (holder.thumbnailLayout.getVisibility() != View.VISIBLE) {
                holder.thumbnailLayout.setVisibility(View.VISIBLE);
            }
            // The image is loaded when images are on or it is cached; otherwise the no-photo
            // placeholder is shown.
            if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(thumbnail)) {
                if (holder.thumbnail instanceof NetWorkImageView) {
                    ((NetWorkImageView) holder.thumbnail).setImageUrl(thumbnail);
                }
            } else {
                holder.thumbnail.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);
            }
        } else {
            if (holder.thumbnailLayout.getVisibility() == View.VISIBLE) {
                holder.thumbnailLayout.setVisibility(View.GONE);
            }
        }
    }

    public static void bindNewsItem(Object item, final Context context, HotNewsItemHolder holder, int pos) {
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = ((ChannelItemBean) item);
            String title = itemBean.getTitle();
            String source = itemBean.getSource();
            String tag = "";
            String recommendUrl = "";
            if (itemBean.getRecommendChannel() != null) {
                tag = itemBean.getRecommendChannel().getName();
            }

            String commentsAll = itemBean.getCommentsall();
            itemBean.getLabel();

            int color = itemBean.getTitleColor(context);
            // isAd decides only the type label; the tags below depend on topic, video, survey,
            // recommendation and source.
            boolean isAd = "ad".equals(itemBean.getType());
            boolean isTopic = "topic".equals(itemBean.getLink().getType()) || "topic2".equals(itemBean.getLink().getType());
            boolean hasVideo = itemBean.isHasVideo();
            boolean hasSurvey = itemBean.isHasSurvey();
            boolean isRecommend = itemBean.getRecommendChannel() != null && itemBean.getRecommendChannel().getName() != null;
            boolean hasSubScribe = !TextUtils.isEmpty(source);
            if (itemBean.getRecommendChannel() != null) {
                recommendUrl = itemBean.getRecommendChannel().getUrl();
            }

            if (isAd) {
                bindTypeLabel(context, item, holder.typeLabel);
            } else {
                holder.typeLabel.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {
                title = title.replace("\n", "").replace("\r", "");
            }

            // The tag row is hidden only when none of the five conditions hold.
            if (!isTopic && !isRecommend && !hasSubScribe && !hasVideo && !hasSurvey) {
                holder.tagLayout.setVisibility(View.GONE);
            } else {
                holder.tagLayout.setVisibility(View.VISIBLE);
            }
            // 同一时刻只有一个标签可见
            holder.topicTag.setVisibility(View.GONE);
            holder.videoTag.setVisibility(View.GONE);
            holder.surveyTag.setVisibility(View.GONE);
            holder.sourceTag.setVisibility(View.GONE);
            holder.recommendTag.setVisibility(View.GONE);

            if (isTopic) {
                holder.topicTag.setVisibility(View.VISIBLE);
                holder.topicTag.setText("专题");
            } else if (hasVideo) {
                holder.videoTag.setVisibility(View.VISIBLE);
            } else if (hasSurvey) {
                holder.surveyTag.setVisibility(View.VISIBLE);
            } else if (isRecommend) {
                holder.recommendTag.setVisibility(View.VISIBLE);
                holder.recommendTag.setText(tag);
                final String finalTag = tag;
                final String finalUrl = recommendUrl;
                // A recommendation tag opens the special page with flag 2, the channel name and
                // URL, clears the activities above it, and records an itemtag statistic. The
                // context must be an Activity.
                holder.recommendTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HotSellSpecialActivity.class);
                        intent.putExtra("specialFlag", 2);
                        intent.putExtra("channelName", finalTag);
                        intent.putExtra("channelUrl", finalUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.itemtag)
                                .addId(finalTag)
                                .builder().runStatistics();
                    }
                });
            } else {
                holder.sourceTag.setVisibility(View.VISIBLE);
                holder.sourceTag.setText(source);
            }
            // The small title size is set before the text; device overrides below can still
            // replace it.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
            holder.title.setText(title);
            holder.title.setTextColor(color);

            if (TextUtils.isEmpty(commentsAll)) {
                holder.commentCount.setVisibility(View.GONE);
            } else {
                holder.commentCount.setVisibility(View.VISIBLE);
                // The count is formatted by DeviceInfo and shown without a suffix, unlike the "评"
                // suffix in bindTimeAndCommentText.
                holder.commentCount.setText(DeviceInfo.formatCount(commentsAll));
            }

            if (isMi2Device) {
                holder.title.setTextSize(16.5f);
            }

            if (isMi4Device) {
                holder.title.setTextSize(16.2f);
            }
        }
    }

    public static void bindSingleImage(Object item, Context context, HotSellBigImageHolder holder) {
        loadImageWithMode(context, holder.image);
        // The cast requires a ChannelItemBean.
        String thumbnail = ((ChannelItemBean) item).getThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            if (holder.image.getVisibility() != View.VISIBLE) {
                holder.image.setVisibility(View.VISIBLE);
            }
            holder.image.setImageUrl(thumbnail);
        } else {
            if (holder.image.getVisibility() == View.VISIBLE) {
                holder.image.setVisibility(View.GONE);
            }
        }
    }

    public static void bindHotSellImages(Object item, Context context, ItemHolder holder, Channel channel) {
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = ((ChannelItemBean) item);
            ChannelStyle style = itemBean.getStyle();
            String thumbnail = itemBean.getThumbnail();
            // The strip is used only for a "hotsell" style with at least one image; otherwise a
            // thumbnail only changes the title size.
            if (style != null && "hotsell".equals(style.getType()) && style.getImages() != null && style.getImages().size() > 0) {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                holder.thumbnails.setVisibility(View.VISIBLE);
                new ThumbnailGridAdapter(context, R.layout.channel_mult_thumbnail_item_layout, R.id.thumbnail, style.getImages()).setCompact(true);
                ArrayList<String> images = style.getImages();
                for (int index = 0; index < 3; index++) {
                    // A missing child returns from the method, so nothing after the loop would
                    // run.
                    ImageView iv = (ImageView) holder.thumbnails.getChildAt(index);
                    if (iv == null) {
                        return;
                    }
                    loadImageWithMode(context, iv);
                    if (images.size() >= index + 1) {
                        // The no-photo drawable shows until the URL loads; no-image mode with
                        // nothing cached clears the slot.
                        if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context)
                                || ImageUrlUtil.isCached(images.get(index))) {
                            iv.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);
                            IfengNewsApp.getNetManager().load(new ImageRequest(images.get(index), iv, Drawable.class, 258, context));
                        } else {
                            iv.setImageDrawable(null);
                        }
                    } else {
                        // Slots without a URL are cleared, not given a default image.
                        iv.setImageDrawable(null);
                    }
                }
            } else if (!TextUtils.isEmpty(thumbnail)) {
                if (style != null) {
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_small));
                } else {
                    holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                }
                holder.thumbnails.setVisibility(View.GONE);
            } else {
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.channel_list_new_message_title_size_big));
                holder.thumbnails.setVisibility(View.GONE);
            }
        } else {
            holder.thumbnails.setVisibility(View.GONE);
        }
    }

    public static void bindHotSellText(Object item, final Context context, ItemHolder holder, int pos) {
        if (item instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) item;
            String title = itemBean.getTitle();
            String source = itemBean.getSource();
            String commentsAll = itemBean.getCommentsall();
            itemBean.getLabel();
            int color = itemBean.getTitleColor(context);
            // getLink() is dereferenced, so the item must have a link.
            String type = itemBean.getLink().getType();
            String tag = "";
            String recommendUrl = "";
            if (itemBean.getRecommendChannel() != null) {
                tag = itemBean.getRecommendChannel().getName();
            }

            boolean isTopic = "topic".equals(itemBean.getLink().getType()) || "topic2".equals(itemBean.getLink().getType());
            boolean hasVideo = itemBean.isHasVideo();
            boolean hasSurvey = itemBean.isHasSurvey();
            boolean isRecommend = itemBean.getRecommendChannel() != null && itemBean.getRecommendChannel().getName() != null;
            if (itemBean.getRecommendChannel() != null) {
                recommendUrl = itemBean.getRecommendChannel().getUrl();
            }

            if (!TextUtils.isEmpty(title)) {
                title = title.replace("\n", "").replace("\r", "");
            }
            holder.title.setText(title);
            holder.title.setTextColor(color);

            // 同一时刻只有一个标签可见
            holder.topicTag.setVisibility(View.GONE);
            holder.videoTag.setVisibility(View.GONE);
            holder.surveyTag.setVisibility(View.GONE);
            holder.sourceTag.setVisibility(View.GONE);
            holder.recommendTag.setVisibility(View.GONE);

            // Same priority as bindNewsItem, with one more case: a "slide" link shows the photo
            // placeholder as the topic tag's background with empty text.
            if (isTopic) {
                holder.topicTag.setVisibility(View.VISIBLE);
                holder.topicTag.setText("专题");
            } else if (hasVideo) {
                holder.videoTag.setVisibility(View.VISIBLE);
            } else if (hasSurvey) {
                holder.surveyTag.setVisibility(View.VISIBLE);
            } else if (isRecommend) {
                holder.recommendTag.setVisibility(View.VISIBLE);
                holder.recommendTag.setText(tag);
                final String finalTag = tag;
                final String finalUrl = recommendUrl;
                holder.recommendTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HotSellSpecialActivity.class);
                        intent.putExtra("specialFlag", 2);
                        intent.putExtra("channelName", finalTag);
                        intent.putExtra("channelUrl", finalUrl);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.itemtag)
                                .addId(finalTag)
                                .builder().runStatistics();

                    }
                });
            } else if ("slide".equals(type)) {// 图集类型
                holder.topicTag.setVisibility(View.VISIBLE);
                holder.topicTag.setText("");
                // The background stays on the topic tag after this bind; a later topic row only
                // changes its text.
                holder.topicTag.setBackgroundResource(getPhotoPlaceholderRes(context));
            } else {
                holder.sourceTag.setVisibility(View.VISIBLE);
                holder.sourceTag.setText(source);
            }

            if (TextUtils.isEmpty(commentsAll)) {
                holder.commentCount.setVisibility(View.GONE);
            } else {
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentCount.setText(DeviceInfo.formatCount(commentsAll));
            }

            if (isMi2Device) {
                holder.title.setTextSize(16.5f);
            }

            if (isMi4Device) {
                holder.title.setTextSize(16.2f);
            }
        }
    }

    // 绑定普通列表项的各部分内容
    public static void bindChannelItem(Context context, View itemView, ChannelItemHolder holder, int position, Object item,
                                       Channel channel, ChannelListDelegate.ActionListener deleteCallback) {
        // A standard row is bound as a fixed sequence: click handler, thumbnail, source and logo,
        // small icon, type label, time and comments, live reminder, title, live tag, then the
        // dislike button.
        bindClickOpenItemDefault(context, item, holder.leftText, channel, itemView, position);
        bindThumbnail(item, context, holder);
        bindSourceAndLogo(context, item, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        bindSmallIcon(context, item, holder.smallIcon);
        bindTypeLabel(context, item, holder.itemType);
        bindTimeAndComment(context, item, holder.itemTime, holder.itemComment);
        bindLiveSubscribe(context, item, holder.livingSubscribeIcon);
        bindTitle(context, item, holder.leftText);
        bindLiveTag(context, item, holder.livingText, holder.loadingGif);
        // The shared static deleteListener is passed, so every row reports through the same
        // listener.
        bindDeleteButton(deleteCallback, itemView, item, context, position, channel, deleteListener);
    }

    public static void bindVideoThumbnail(Object item, Context context, VideoChannelHolder holder) {
        loadImageWithMode(context, holder.rightImage);
        loadImageWithMode(context, holder.rightImageIcon);
        // The item must be a VideoListItem with a member item, since both are used without checks.
        VideoListItem videoItem = (VideoListItem) item;
        String image = videoItem.getImage();
        if (holder.rightImage instanceof NetWorkImageView) {
            ((NetWorkImageView) holder.rightImage).setImageUrl(image);
        }
        int duration = videoItem.getMemberItem().getDuration();
        // Non-positive durations show no text instead of a zero time.
        if (duration > 0) {
            holder.videoDuration.setText(TimeFormatUtil.formatDuration(duration));
        } else {
            holder.videoDuration.setText("");
        }
    }

    public static void bindVideoText(Object item, Context context, VideoChannelHolder holder) {
        VideoListItem videoItem = (VideoListItem) item;
        if (isMi2Device) {
            holder.videoText.setTextSize(16.5f);
        }
        // Two minimum lines keep video rows the same height even with short titles.
        holder.videoText.setMinLines(2);
        holder.videoText.setBackgroundColor(Color.TRANSPARENT);
        holder.tagText.setVisibility(View.GONE);
        holder.livingView.setVisibility(View.GONE);
        // Column name and creation date are joined with one space; a null part becomes the text
        // "null".
        String info = videoItem.getMemberItem().getColumnName() + " " + videoItem.getMemberItem().getCreateDate();
        holder.messageText.setText(info);
        videoItem.getMemberItem().getCommentsAll();
        holder.videoText.setText(videoItem.getTitle());
        holder.videoText.setTextColor(videoItem.getTitleColor(context));
        int titleColor = videoItem.getTitleColor(context);
        holder.videoText.setTextColor(titleColor);
        int textColor;
        // The message and comment texts switch between night and day colors on each bind.
        if (isNightMode()) {
            textColor = R.color.channel_left_message_night_color;
        } else {
            textColor = R.color.channel_left_message_color;
        }
        holder.messageText.setTextColor(context.getResources().getColor(textColor));
        holder.commentText.setTextColor(context.getResources().getColor(textColor));
    }

    public static void bindDeleteButton(ChannelListDelegate.ActionListener deleteCallback, View itemView, Object item,
                                        Context context, int position, Channel channel, ChannelListener listener) {
        // The popup is wired to this row's delete icon and feedback view. item is cast to
        // ChannelItemBean, so any other non-null item throws.
        if (itemView != null) {
            DislikePopup.newBuilder(context).setActionListener(listener).setCallback(deleteCallback).setView(itemView)
                    .setAnchor(itemView.findViewById(R.id.iv_item_del))
                    .setFeedbackView(itemView.findViewById(R.id.del_click)).setPosition(position).setChannel(channel)
                    .setItem((ChannelItemBean) item).bind();
        }
    }

    public static void dismissDislikePopup() {
        // Nothing happens unless the main popup is showing; both fields are then cleared so the
        // next popup starts fresh.
        if (dislikePopup != null && dislikePopup.isShowing()) {
            dislikePopup.dismiss();
            dislikeShadowPopup.dismiss();
            dislikePopup = null;
            dislikeShadowPopup = null;
        }
    }

    // 将视图高度渐变收起
    public static void collapseView(final View view, Animation.AnimationListener listener, View hideView) {
        if (view != null) {
            // The start height is the measured height, so the view must have been measured before
            // this is called.
            final int initialHeight = view.getMeasuredHeight();
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                    // The height shrinks linearly with the interpolated time. Example: a 200 pixel
                    // view is 100 pixels at time 0.5 and 0 at the end.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Returning true tells the animation system that the view's bounds change
                    // while it runs.
                    return true;
                }
            };
            if (listener != null) {
                animation.setAnimationListener(listener);
            }
            // The view is made invisible rather than gone, so it keeps its space while the row
            // collapses.
            if (hideView != null && hideView.getVisibility() == View.VISIBLE) {
                hideView.setVisibility(View.INVISIBLE);
            }
            // The collapse lasts 350 ms with an accelerate-decelerate curve, and the listener can
            // act when it ends.
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(350L);
            view.startAnimation(animation);
        }
    }

    public static void bindLiveSubscribe(final Context context, Object item, final ImageView subscribe) {

        if (item != null && item instanceof ChannelItemBean) {
            final ChannelItemBean itemBean = ((ChannelItemBean) item);
            String type = itemBean.getLiveTypeStatus();
            // Only items whose live status contains "直播即将开始" show the reminder; the icon reflects
            // whether a reminder already exists for the link URL.
            if (!TextUtils.isEmpty(type) && type.contains("直播即将开始")) {
                subscribe.setVisibility(View.VISIBLE);
                if ("1".equals(ReadTimingBridge.isTiming(itemBean.getLink().getUrl()))) {
                    subscribe.setImageResource(R.drawable.img_live_subscribed);
                } else {
                    subscribe.setImageResource(R.drawable.img_live_unsubscribe);
                }

                subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        //根据开始时间设置或取消预约提醒
                        long startTimeMillis;
                        String title;
                        String docUrl;
                        // Missing live data or a missing link throws inside the try, and the click
                        // is then ignored.
                        try {
                            startTimeMillis = itemBean.getLiveExt().getStartTimeMillis();
                            title = itemBean.getTitle();
                            docUrl = itemBean.getLink().getUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // A reminder needs a URL, a title and a start time of zero or more.
                        // Tapping again cancels it; a new reminder is recorded only if scheduling
                        // the alarm succeeds.
                        if (!TextUtils.isEmpty(docUrl) && !TextUtils.isEmpty(title) && startTimeMillis >= 0L) {
                            if ("1".equals(ReadTimingBridge.isTiming(docUrl))) {
                                ReadTimingBridge.removeTiming(docUrl);
                                SportsLiveUtil.cancelAlarm(context, docUrl);
                                subscribe.setImageResource(R.drawable.img_live_unsubscribe);
                            } else if (SportsLiveUtil.scheduleAlarm(context, docUrl, title, itemBean.getLink().getType(),
                                    startTimeMillis)) {
                                ReadTimingBridge.setTiming(docUrl);
                                subscribe.setImageResource(R.drawable.img_live_subscribed);
                            }
                        }
                    }
                });
            } else {
                subscribe.setVisibility(View.GONE);
            }
        }
    }

    public static void bindSportsTypeName(Context context, Object item, TextView sportsTypeName) {

        SportsLiveExt ext = null;
        if (item instanceof ChannelItemBean) {
            ext = ((ChannelItemBean) item).getSportsLiveExt();
        }
        // The view is shown first and hidden again when there is no sports data or no type name.
        sportsTypeName.setVisibility(View.VISIBLE);
        if (ext != null) {

            if (TextUtils.isEmpty(ext.getTypeName())) {
                sportsTypeName.setText("");
                sportsTypeName.setVisibility(View.GONE);
            } else {
                sportsTypeName.setText(ext.getTypeName());
            }
        } else {
            sportsTypeName.setText("");
            sportsTypeName.setVisibility(View.GONE);
        }
        // The color changes with night mode on every call.
        if (isNightMode())
            sportsTypeName.setTextColor(context.getResources().getColor(R.color.channel_olympics_sport_type_night));
        else
            sportsTypeName.setTextColor(context.getResources().getColor(R.color.channel_olympics_sport_type));
    }

    public static void bindSportsTag(Context context, Object item, TextView sportsTag) {
        SportsLiveExt ext = null;
        if (item instanceof ChannelItemBean) {
            ext = ((ChannelItemBean) item).getSportsLiveExt();
        }
        if (ext != null) {
            // With sports data the label is the live-stream string, followed by " | " and the tag
            // when there is one; without sports data it is the sports-live string.
            if (TextUtils.isEmpty(ext.getTag()))
                sportsTag.setText(context.getResources().getString(R.string.direct_seeding));
            else
                sportsTag.setText(context.getResources().getString(R.string.direct_seeding) + " | " + ext.getTag());
        } else {
            sportsTag.setText(context.getResources().getString(R.string.sports_live));
        }
        if (isNightMode())
            sportsTag.setTextColor(context.getResources().getColor(R.color.channel_olympics_sport_type_night));
        else
            sportsTag.setTextColor(context.getResources().getColor(R.color.channel_olympics_sport_type));
    }

    // 比赛状态：1未开始，2进行中，3已结束
    public static void bindSportsStatus(Context context, Object item, TextView statusView) {
        LiveExtBean liveExt = null;
        if (item instanceof ChannelItemBean) {
            liveExt = ((ChannelItemBean) item).getLiveExt();
        }
        // Without live data the view is not touched. Status "1" means not started and "2" live,
        // both in the live color; "3" means ended, in the normal color. Other values keep the old
        // text.
        if (liveExt != null) {
            statusView.setVisibility(View.VISIBLE);
            String status = liveExt.getStatus();
            if ("1".equals(status)) {
                statusView.setVisibility(View.VISIBLE);
                if (isNightMode()) {
                    statusView.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_night));
                } else {
                    statusView.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_daytime));
                }
                statusView.setText(context.getResources().getString(R.string.match_not_start));
            } else if ("2".equals(status)) {
                statusView.setVisibility(View.VISIBLE);
                if (isNightMode()) {
                    statusView.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_night));
                } else {
                    statusView.setTextColor(context.getResources().getColor(R.color.sport_live_status_living_color_daytime));
                }
                statusView.setText(context.getResources().getString(R.string.match_living));
            } else if ("3".equals(status)) {
                statusView.setText(context.getResources().getString(R.string.match_over));
                if (isNightMode()) {
                    statusView.setTextColor(context.getResources().getColor(R.color.sport_live_status_normal_color_night));
                } else {
                    statusView.setTextColor(context.getResources().getColor(R.color.sport_live_status_normal_color_daytime));
                }
            }
        }
    }

    public static void bindSportsLogo(Context context, Object item, SportsBottomHolder holder) {
        loadImageWithMode(context, holder.leftImage);

        String thumbnail = null;
        if (item instanceof ChannelItemBean) {
            thumbnail = ((ChannelItemBean) item).getThumbnail();
        }

        // Same rule as the team logos: load when images are on or cached, otherwise the sport
        // background or no-photo placeholder.
        if (!TextUtils.isEmpty(thumbnail) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN || ImageUrlUtil.isCached(thumbnail))) {
            loadSportLogo(thumbnail, holder.leftImage, context);
        } else {
            holder.leftImage.setVisibility(View.VISIBLE);
            holder.leftImage.setImageResource(
                    PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN ?
                            R.drawable.channel_list_sport_bg : R.drawable.channel_list_new_default_normal_nophoto);
        }
    }

    public static void bindUpdateTime(Context context, Object item, TextView timeView) {
        // Only a ChannelItemBean with a non-null view updates the text; otherwise the old time
        // stays.
        if (timeView != null && item != null && item instanceof ChannelItemBean) {
            timeView.setText(((ChannelItemBean) item).getUpdateTime());
        }
    }

    public static void loadDefaultImage(ImageView imageView) {
        if (imageView != null) {
            // A null context is passed, and a null view is skipped.
            ImageLoadUtil.setNightMode(null, imageView, isNightMode());
        }
    }

    public static void loadImageWithMode(Context context, ImageView iv) {
        if (iv != null) {
            // Every binder calls this before setting a URL so the placeholder follows the current
            // night-mode flag.
            ImageLoadUtil.setNightMode(context, iv, isNightMode());
        }
    }

    public static void resetImages(ImageView[] views) {
    }

    // 异步请求广告上报地址
    public static void downloadUrlsInBackground(ArrayList<String> urls) {
        // Each non-empty URL is queued as its own fire-and-forget request with no callback; null
        // lists and empty entries are skipped.
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, null, String.class, null, 257, false));
                }
            }
        }
    }

    // 异步请求一个广告上报地址
    public static void downloadUrlInBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Single-URL form of the method above, with the same request settings.
            IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url, null, String.class, null, 257, false));
        }
    }

    private static void setTitleLengthLimit(TextView title, int maxLength) {
        if (title != null) {
            // The filter replaces any filters already on the view and also cuts text passed to
            // setText.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            title.setFilters(filters);
        }
    }

    public static int getTitleColorFor(Context context, String documentId) {
        // Picks one of four colors from night mode and read state. Example: night mode with an
        // unread document gives the night title color.
        return AppConfig.isNightMode
                ? ReadTimingBridge.isReaded(documentId) ? getNightReadTitleColor(context) : getNightTitleColor(context)
                : ReadTimingBridge.isReaded(documentId) ? getReadTitleColor(context) : getTitleColor(context);
    }

    public static int getTitleColor(Context context) {
        return context.getResources().getColor(R.color.channel_list_title_color);
    }

    public static int getReadTitleColor(Context context) {
        return context.getResources().getColor(R.color.channel_list_title_isread_color);
    }

    /**
     * 夜间模式列表标题颜色
     *
     * @param context
     * @return
     */
    public static int getNightTitleColor(Context context) {
        return context.getResources().getColor(R.color.channel_list_title_night_color);
    }

    /**
     * 夜间模式已读标题颜色
     *
     * @param context
     * @return
     */
    public static int getNightReadTitleColor(Context context) {
        return context.getResources().getColor(R.color.channel_list_title_isread_night_color);
    }

    public static boolean isNightMode() {
        return AppConfig.isNightMode;
    }

    public static int getPhotoPlaceholderRes(Context context) {
        TypedValue typedValue = new TypedValue();
        // If the attribute resolves to a plain value rather than a resource, resourceId is 0.
        context.getTheme().resolveAttribute(R.attr.channel_list_new_photo_attr, typedValue, true);
        return typedValue.resourceId;
    }

    public static int getPlayIconRes(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.channel_list_new_play_attr, typedValue, true);
        return typedValue.resourceId;
    }

    public static int getFmSourceRes(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.tag_list_fm_src, typedValue, true);
        return typedValue.resourceId;
    }

    public static String mapRecommendType(String origin) {
        // Only the exact string "remcommend" is renamed to "ai"; every other value, including
        // null, is returned unchanged.
        return TextUtils.equals(origin, "remcommend") ? "ai" : origin;
    }

    public static void openVideoApp(final Context context, String urlTxt, final String downloadUrl) {
        // Non-Activity contexts, an empty URL and a finishing activity all do nothing.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (TextUtils.isEmpty(urlTxt) || activity.isFinishing()) {
                return;
            }

            // The installed state is refreshed before it is read, so installing the app later is
            // seen on the next call.
            DeviceUtils2.updateVideoAppInstalled();
            if (DeviceUtils2.videoAppInstalled) {
                Uri url = Uri.parse(urlTxt);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                activity.startActivity(intent);
            } else {
                // The prompt appears until the user accepts once; after that showDownloadDialog is
                // false and later calls only show "正在下载".
                if (showDownloadDialog) {
                    DialogUtil.showUpdateDialog(
                            activity,
                            IfengNewsApp.getInstance().getString(R.string.ifeng_video_app_load_dialog_title),
                            IfengNewsApp.getInstance().getString(R.string.ifeng_video_app_load_dialog_title),
                            "是",
                            "否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The flag is cleared before the download starts, so a second
                                    // tap cannot prompt again while it runs.
                                    showDownloadDialog = false;
                                    downloadVideoApp(activity, downloadUrl);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                } else {
                    Toast.makeText(activity, "正在下载", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private static void downloadVideoApp(Activity activity, String url) {
        // An empty download URL does nothing, and no statistic is sent.
        if (!TextUtils.isEmpty(url)) {
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.download).builder()
                    .runStatistics();
            Intent intent = new Intent(activity, DownLoadAppService.class);
            intent.putExtra("apkName", "示例视频客户端");
            intent.putExtra("downloadUrl", url);
            intent.putExtra("autoInstall", true);
            activity.startService(intent);
        }
    }

    public static void openAdDetailWithRef(Context context, String miniSiteToken, String refID) {
        // The URL, the "zz" flag and the ref are passed to the detail page; the transition cast
        // requires an Activity context.
        Intent adintent = new Intent(context, MallDetailActivity.class);
        adintent.putExtra("URL", miniSiteToken);
        adintent.putExtra("FLAG", "zz");
        adintent.putExtra("ifeng.page.attribute.ref", refID);
        context.startActivity(adintent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void openHelpPage(Context context, String refID) {
        // Same as openAdDetailWithRef, but the URL comes from AppConfig.
        String miniSiteToken = AppConfig.miniSiteToken;
        Intent adintent = new Intent(context, MallDetailActivity.class);
        adintent.putExtra("URL", miniSiteToken);
        adintent.putExtra("FLAG", "zz");
        adintent.putExtra("ifeng.page.attribute.ref", refID);
        context.startActivity(adintent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    // 订阅号头像、名称与关注按钮
    public static void bindSubscribeHeader(final Context context, Object item, RelativeLayout header, View line,
                                           TextView subScribeButton,
                                           final Channel channel, int position) {
        // Only ChannelItemBean items with a subscription that shows its logo get a header; all
        // others hide it.
        if (header == null || !(item instanceof ChannelItemBean)) {
            return;
        }

        final ChannelItemBean bean = (ChannelItemBean) item;

        if (context == null || bean.getSubscribe() == null || !bean.getSubscribe().showLogo()) {
            header.setVisibility(View.GONE);
            return;
        }

        GalleryListRecyclingImageView headerIcon = (GalleryListRecyclingImageView) header.findViewById(R.id.header_user_icon);
        TextView headerName = (TextView) header.findViewById(R.id.header_user_name);
        final TextView headerFollow = (TextView) header.findViewById(R.id.header_user_follow);
        final TextView headerFollowed = (TextView) header.findViewById(R.id.header_user_followed);

        // A header layout missing any of the four child views is hidden instead of partly bound.
        if (headerIcon == null || headerName == null || headerFollow == null || headerFollowed == null) {
            header.setVisibility(View.GONE);
            return;
        }

        header.setVisibility(View.VISIBLE);

        //隐藏标题
        if (subScribeButton != null)
            subScribeButton.setVisibility(View.GONE);
        //隐藏底线
        if (line != null)
            line.setVisibility(View.GONE);

        // 订阅号ID
        final String subId = (null != bean.getSubscribe()) ? bean.getSubscribe().getCateid() : "";
        // 订阅类型
        final String subScribeType = (null != bean.getSubscribe()) ? bean.getSubscribe().getType() : "";
        // 订阅名称
        final String subName = (null != bean.getSubscribe()) ? bean.getSubscribe().getCatename() : "";
        //订阅描述
        final String subDesc = (null != bean.getSubscribe()) ? bean.getSubscribe().getDescription() : "";
        // 订阅号头像url
        String subLogoUrl = (null != bean.getSubscribe()) ? bean.getSubscribe().getLogo() : "";

        // The default and error images follow night mode.
        if (AppConfig.isNightMode) {
            ImageLoader.loadImage(context, subLogoUrl,
                    R.drawable.attention_user_default_night, R.drawable.attention_user_default_night, headerIcon);
        } else {
            ImageLoader.loadImage(context, subLogoUrl,
                    R.drawable.attention_user_default, R.drawable.attention_user_default, headerIcon);
        }

        headerName.setText(bean.getSubscribe().getCatename());

        // Subscribed accounts show neither button; others show only the follow button, which turns
        // into the followed label after a successful subscribe.
        if (SubscribeManager.isSubscribed(subId)) {
            //已订阅
            headerFollow.setVisibility(View.GONE);
            headerFollowed.setVisibility(View.GONE);
        } else {
            //去订阅
            headerFollow.setVisibility(View.VISIBLE);
            headerFollowed.setVisibility(View.GONE);
        }

        View.OnClickListener headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "user" accounts open the user page and others open the subscription detail page;
                // channel.getId() is dereferenced, so these clicks need a channel.
                if ("user".equals(subScribeType)) {
                    UserMainActivity.startUserMainWithChannel(context, subId, channel.getId(), channel);
                } else {
                    Intent intent = new Intent(context, SubscriptionDetailNewActivity.class);
                    intent.putExtra("ifeng.we.media.type", subScribeType);
                    intent.putExtra("ifeng.we.media.cid", subId);
                    intent.putExtra("ifeng.we.media.name", subName);
                    intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                    intent.putExtra("ifeng.we.media.desc", subDesc);
                    context.startActivity(intent);
                }
            }
        };

        // On success the buttons swap and a btnsub statistic is sent; on failure a toast is shown
        // and the buttons stay as they are.
        final SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
            @Override
            public void loadComplete() {
                //关注成功，更新UI
                headerFollow.setVisibility(View.GONE);
                headerFollowed.setVisibility(View.VISIBLE);

                //统计点击关注事件
                new ActionStatistic.Builder().addId(subId)
                        .addPty(StatisticUtil.StatisticPageType.ch.toString())
                        .addType(StatisticUtil.StatisticRecordAction.btnsub).builder().runStatistics();
            }

            @Override
            public void loadFail() {
                Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
            }
        };

        // 点击关注
        headerFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeManager.subscribe(subId, false, subScribeType, callback);
            }
        });

        // 已关注标签，点击进入详情
        headerFollowed.setOnClickListener(headerClickListener);

        // 点击头像进入订阅号详情
        headerIcon.setOnClickListener(headerClickListener);

        // 点击订阅号名称进入订阅号详情
        headerName.setOnClickListener(headerClickListener);
    }

    // 将序号转为“行_列”形式（每行两个）
    public static String getGridPosition(int index) {
        // Maps a flat index to row and column in a two-column grid. Example: index 5 gives "2_1".
        int column = index % 2;
        return index / 2 + "_" + column;
    }

    /**
     * Adapter for thumbnail URLs: each item view is inflated once at a fixed size and loaded
     * through the network manager.
     */
    public static class ThumbnailGridAdapter extends ArrayAdapter<String> {

        /**
         * Computed once when the class loads, as four ninths of the width threshold. Example: 1080
         * gives 480, so items are 480 by 278 pixels.
         */
        private static final int thumbnailWidth = AppConfig.screenWidthThreshold * 4 / 9;

        // 仅单行显示的紧凑模式
        private boolean compactMode;

        /**
         * One params object per adapter is shared by every item view it inflates.
         */
        private ViewGroup.LayoutParams itemLayoutParams =
                new ViewGroup.LayoutParams(thumbnailWidth, (int) (thumbnailWidth * 0.58064f));

        Context appContext;
        LayoutInflater inflater;
        int itemLayoutRes;
        int thumbnailViewId;
        List<String> items;

        public ThumbnailGridAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
            appContext = context;
            inflater = LayoutInflater.from(context);
            itemLayoutRes = resource;
            thumbnailViewId = textViewResourceId;
            items = objects;
        }

        /**
         * Used to set compact mode for this adapter
         *
         * @param compact used to indicate whether to use compact mode
         */
        public void setCompact(boolean compact) {
            compactMode = compact;
        }

        @Override
        public int getCount() {
            // Shows at most 10 items. Example: 14 URLs give a count of 10; a null list gives 0.
            return items == null ? 0 : items.size() > 10 ? 10 : items.size();
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids come from URL hash codes, so duplicate URLs get the same id.
            return true;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Size params are applied only to newly inflated views; reused views keep the ones
            // they already have.
            if (v == null) {
                v = inflater.inflate(itemLayoutRes, parent, false);
                v.setLayoutParams(itemLayoutParams);
            }
            loadThumbnail(appContext, position, v, items.get(position));
            return v;
        }

        private void loadThumbnail(Context context, int position, View container, String thumbnail) {
            if (container != null) {
                ImageView iconView = (ImageView) container.findViewById(R.id.thumbnail);
                // Loads when images are on or the URL is cached; otherwise the view is left as it
                // was, including any image from earlier use.
                if (PhotoModeUtil.PhotoMode.VISIBLE_PATTERN == PhotoModeUtil.getPhotoMode(context) || ImageUrlUtil.isCached(thumbnail)) {
                    IfengNewsApp.getNetManager().load(new ImageRequest(thumbnail, iconView, Drawable.class, 258, getContext()));
                }
            }
        }
    }
}
