/*
 * Binds an ad video item into a VideoLeftAdHolder. It builds a VideoInfo from the item and hands
 * it to the holder's video view, with this renderer as the render callback. It also fills the
 * thumbnail, title, ad text and image, source line and delete button, and wires the click
 * handlers. The most recently bound holder is kept in currentHolder. The player drives that holder
 * through startAndUpdateRenderHandler and resetAndUpdateRenderHandler, which hide or show the mask
 * layer. Impressions of ad-typed items are reported each time an item is bound.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AdVideoBodyBinder extends BaseChannelItemRenderer<VideoLeftAdHolder> implements RenderHandlerCallback {

    public AdVideoBodyBinder(Context context) {
        super(context);
    }

    /**
     * Only the last holder passed to bindItem is kept, so the render-handler callbacks always act
     * on the most recently bound row of this renderer instance, not on a row chosen by the caller.
     */
    private VideoLeftAdHolder currentHolder;

    @Override
    public void bindItem(final VideoLeftAdHolder holder, int position, ChannelItemBean item, Channel channel) {
        // The item carries the X token from args, or an empty string when args is null, so code
        // that later reads the item gets the token without needing args.
        item.setXtoken(null != args ? args.getXToken() : "");

        // Set before the video view is wired to this callback, so a start or reset arriving after
        // binding finds a holder to update.
        currentHolder = holder;

        // VideoInfo
        VideoInfo videoInfo = VideoUtils.buildVideoInfo(item);
        // Type tag for this ad body; the list binder in VideoListBinder uses "video_list_body" for
        // its player instead.
        videoInfo.setVideoType("video_new_ad_body");
        // Begin and end markers are copied only when the item has a link; without one, the
        // VideoInfo keeps whatever buildVideoInfo set.
        if (null != item.getLink()) {
            videoInfo.setVideoBegins(item.getLink().getVideo_begin());
            videoInfo.setVideoEnds(item.getLink().getVideo_end());
        }

        holder.videoTarget.setOriginVideoInfo(videoInfo);
        // Registering this object makes the player's start and reset calls reach
        // startAndUpdateRenderHandler and resetAndUpdateRenderHandler below, which toggle the mask
        // on currentHolder.
        holder.videoTarget.setMediaPlayerRenderHandlerCallback(this);
        holder.videoTarget.setOnControllerListener(mediaListener);
        holder.videoTarget.setOnStateChangedListener(clickListener);
        holder.videoTarget.setPosition(position);

        // 固定高度
        VideoUtils.setVideoHeightByWidth(context, holder.videoTarget);

        holder.thumb.setImageUrl(videoInfo.getThumbnail());

        // An empty title hides the view (GONE) instead of showing blank text, so it takes no space
        // in the layout.
        if (!TextUtils.isEmpty(videoInfo.getTitle())) {
            holder.title.setText(videoInfo.getTitle());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        holder.leftAdText.setText(videoInfo.getAdText());
        holder.leftAdImage.setImageUrl(videoInfo.getAdImg());

        // Tapping the mask reports the holder to the callback as detached, and does nothing when
        // no callback is set. The mask is hidden again once playback starts.
        holder.maskLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != callback) {
                    callback.onViewDetached(holder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The left and right ad tags both route to the same onAdDetailClick, each guarded against
        // a null media listener.
        holder.leftAdTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != mediaListener) {
                    mediaListener.onAdDetailClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.rightAdTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != mediaListener) {
                    mediaListener.onAdDetailClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ChannelItemBinder.bindAttributeTag(context, item, holder.advLabel);
        // The source line prefers the subscription category name and falls back to the item
        // source. If both are empty, sourceDesc is cleared.
        boolean isWeRepDataEmpty = true;
        if (null != item.getSubscribe()) {
            String wemediasource = item.getSubscribe().getCatename();
            if (!TextUtils.isEmpty(wemediasource)) {
                isWeRepDataEmpty = false;
                holder.sourceDesc.setText(wemediasource);
            }
        }
        if (isWeRepDataEmpty) {
            if (!TextUtils.isEmpty(item.getSource())) {
                holder.sourceDesc.setText(item.getSource());
            } else {
                // The text is cleared explicitly so a reused holder does not keep the source of an
                // earlier item.
                holder.sourceDesc.setText("");
            }
        }

        ChannelItemBinder.bindDeleteButton(getChannelCache(channel), holder.getItemView(),
                item, context, position, channel, getPresenter());
        // Impressions are reported only when the item type equals the ADVERTISEMENT or ADVERT
        // abbreviation. Because the abbreviation is the receiver of equals, a null type simply
        // fails the check.
        if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation()
                .equals(item.getType())
                || StatisticUtil.ArticleType.ADVERT.getAbbreviation()
                .equals(item.getType())) {
            StatisticUtil.submitConditional(item.getAdId(), item.getPid(),
                    item.getPvurls(), item.getAdpvurl(), channel);
        }
    }

    /**
     * Called when rendering starts. It hides the mask so the video shows and reports the holder as
     * attached; it does nothing if no item has been bound yet.
     */
    @Override
    public void startAndUpdateRenderHandler() {
        if (null != currentHolder) {
            currentHolder.maskLayer.setVisibility(View.GONE);
            if (null != callback) {
                callback.onViewAttached(currentHolder);
            }
        }
    }

    /**
     * Undoes the start by showing the mask again. Unlike the start, it does not notify the
     * callback.
     */
    @Override
    public void resetAndUpdateRenderHandler() {
        if (null != currentHolder) {
            currentHolder.maskLayer.setVisibility(View.VISIBLE);
        }
    }
}
