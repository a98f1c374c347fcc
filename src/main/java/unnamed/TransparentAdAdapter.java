/*
 * Binds a sponsor row whose image is shown inside a scroll view and shifts as the list scrolls. A
 * ChannelItemBean with a thumbnail gets a fixed-height wrapper, a Glide bitmap load, default click
 * and promotion-label binding, and ad exposure reporting. An empty thumbnail, or a failed load,
 * collapses the row to 1 pixel. After layout, the image is sized to the parent's height, and a
 * scroll listener stored in a view tag keeps moving the scroll view to the row's position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 赞助商
 */
public class TransparentAdAdapter extends ChannelListDelegate {
    /**
     * Wrapper height in dp, converted to pixels for each bind in setAdHeight.
     */
    private final int thumbnailHeight = 202; // dp

    @Override
    public void bindItem(Context context, View convertView, BaseViewHolder viewHolder, int pos, Object data, Channel channel) {
        bindTransparentAd(context, convertView, (AdvWrapperHolder) viewHolder, pos, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.transparent_ad_layout;
    }

    public AdvWrapperHolder createHolder(View convertView) {
        return new AdvWrapperHolder(convertView);
    }

    /**
     * Data that isn't a ChannelItemBean leaves the row untouched.
     */
    public void bindTransparentAd(final Context context, final View convertView, final AdvWrapperHolder holder, final int pos, Object data, final Channel channel) {
        if (data instanceof ChannelItemBean) {

            ChannelItemBean itemBean = (ChannelItemBean) data;
            String adSource = itemBean.getThumbnail();

            if (TextUtils.isEmpty(adSource)) {
                // Collapses rather than removes the row, so the list keeps its item count.
                hideAdView(context, holder);
            } else {
                holder.scrollView.setVisibility(View.VISIBLE);
                // The wrapper height is set before the load starts, so the row is at full height
                // while the bitmap is still arriving.
                setAdHeight(context, holder);

                final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> anim) {
                        holder.transparentImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load collapses the row even though it was just shown and sized.
                        hideAdView(context, holder);
                    }
                };
                Glide.with(context).asBitmap().load(adSource).into(target);

                ChannelItemBinder.bindClickOpenItemDefault(context, data, null, channel, holder.transparentImage, pos);
                ChannelItemBinder.bindPromotionLabel(context, data, holder.adIcon);

                //广告类型的数据进行曝光统计
                if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(itemBean.getType())) {
                    // Only items whose type matches the ADVERT abbreviation are reported as
                    // exposed.
                    StatisticUtil.submitConditional(itemBean.getAdId(), itemBean.getPid(), itemBean.getPvurls(), itemBean.getAdpvurl(), channel);
                }

                ViewLayoutUtil.runOnGlobalLayout(convertView, new Runnable() {
                    @Override
                    public void run() {
                        if (convertView.getParent() != null && convertView.getParent() instanceof View) {
                            ViewGroup.LayoutParams params = holder.transparentImage.getLayoutParams();
                            //重新设置图片的宽高
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            // The image takes the full height of the list, not of the 202 dp
                            // wrapper, so the scroll view has room to move it.
                            params.height = ((View) convertView.getParent()).getHeight();

                            holder.transparentImage.setLayoutParams(params);
                        }

                        // The row's own listener is kept in a tag of the row, so a rebind replaces it.
                        Object oldListener = convertView.getTag(R.id.scroll_view);
                        if (oldListener instanceof ViewTreeObserver.OnScrollChangedListener) {
                            convertView.getViewTreeObserver().removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) oldListener);
                        }
                        ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                            @Override
                            public void onScrollChanged() {
                                // The row's x and y within its parent become the scroll view's
                                // offset on each scroll change, so the image moves against the row
                                // as the row moves.
                                float accY = convertView.getY();
                                float accX = convertView.getX();
                                holder.scrollView.scrollTo((int) accX, (int) accY);
                            }
                        };
                        convertView.setTag(R.id.scroll_view, scrollListener);
                        convertView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                    }
                });
            }
        }
    }

    /**
     * Resets the wrapper to MATCH_PARENT width and 202 dp height, undoing any earlier collapse of
     * this recycled row.
     */
    private void setAdHeight(Context context, AdvWrapperHolder holder) {
        ViewGroup.LayoutParams params = holder.wrapper.getLayoutParams();
        //重新设置视图的宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DeviceUtils2.dpToPx(context, thumbnailHeight);
        holder.wrapper.setLayoutParams(params);

    }

    /**
     * Hides the scroll view and shrinks the wrapper to 1 pixel high instead of 0.
     */
    private void hideAdView(Context context, AdvWrapperHolder holder) {
        holder.scrollView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = holder.wrapper.getLayoutParams();
        //重新设置视图的宽高
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = 1;
        holder.wrapper.setLayoutParams(params);
    }
}
