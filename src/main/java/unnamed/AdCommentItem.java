/*
 * Renders one advertisement row inside a comment list from a ChannelItemBean. Each render reuses
 * the ViewHolder kept in the row's tag. The row is hidden when there is no data or when
 * CommentListUtils rejects the ad, and a rejected ad is still reported by pid. Otherwise the
 * method binds the avatar, source, shortened banner title, text and banner background, wires the
 * taps, and submits exposure statistics.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AdCommentItem extends AdapterItem<ChannelItemBean> implements View.OnClickListener {
    public AdCommentItem(ChannelItemBean data) {
        super(data);
    }

    @Override
    public int getResource() {
        return R.layout.comment_item_ad_view;
    }

    @Override
    public int getItemViewType() {
        // Fixed view type for this row. ItemAdapter reports 93 types, so this value must stay
        // within 0 to 92. The list only hands back convert views of the same type, so convertView
        // was inflated from getResource's layout.
        return 55;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(final Context context, final View convertView, final int position, String referPage) {
        // The holder is cached in the view's tag, so findViewById runs only the first time a given
        // convertView is rendered.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }
        final int finalPosition = position;
        if (getData() == null) {
            holder.root.setVisibility(View.GONE);
        } else {
            if (getData() instanceof ChannelItemBean) {
                ChannelItemBean itemData = getData();
                // 过滤无效广告
                if (!CommentListUtils.isValidAd(itemData)) {
                    holder.root.setVisibility(View.GONE);
                    reportStatistic(itemData, context);
                    return;
                } else {
                    holder.root.setVisibility(View.VISIBLE);
                }
            }
            // mConvertViewClickListener is read when the tap happens, not now, so a listener the
            // adapter attaches after rendering still receives it; with none set the tap does
            // nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mConvertViewClickListener != null) {
                        mConvertViewClickListener.onViewClick(convertView, finalPosition);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The head and info areas get this item's own onClick, so taps on them are consumed
            // there instead of reaching the row listener.
            holder.headWrap.setOnClickListener(this);
            holder.infoWrap.setOnClickListener(this);
            loadThumbnail(context, holder.avatar, getData());
            bindSourceAndTitle(context, holder, getData());
            bindTitle(context, holder.content, getData());
            loadBanner(holder.root, getData().getBannerUrl());

            // Taps on the inner root view open the ad only when the link carries a non-empty
            // adpvurl list; otherwise the tap is consumed with no action.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ChannelItemBean itemBean = getData();
                    if (itemBean != null && itemBean.getLink() != null && itemBean.getLink().getAdpvurl() != null && itemBean.getLink().getAdpvurl().size() != 0) {
                        ChannelItemBinder.openItem(v.getContext(), getData(), null, null, null, position);

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            if (getData() instanceof ChannelItemBean) {
                ChannelItemBean itemBean = getData();
                if (itemBean != null) {
                    // Runs on every render of a valid ad, so scrolling a row back into view
                    // submits statistics and starts exposure again.
                    StatisticUtil.submitConditional(itemBean.getAdId(), itemBean.getPid(), itemBean.getLink().getPvurl(), itemBean.getLink().getAdpvurl(), null);
                    //广告数据收集
                    AdExposure.newAdExposure().addDocID(itemBean.getAdId()).addPosition(itemBean.getPid()).addChannelStatistic(referPage).start();
                    if (TextUtils.isEmpty(itemBean.getAdId())) {
                        //如果广告item的id是空字符串，则使用item的pid上报曝光
                        StatisticUtil.trackAdExposure(itemBean.getPid(), context);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        v.getId();
        NBSActionInstrumentation.onClickEventExit();
    }

    class ViewHolder {
        LinearLayout root;

        RelativeLayout headWrap;
        ImageView avatar;
        RelativeLayout infoWrap;
        TextView nickname;
        TextView content;
        TextView afterNickname;

        private ViewHolder() {
        }

        public void bindViews(View convertView) {
            root = (LinearLayout) convertView.findViewById(R.id.bg_item_view);

            headWrap = (RelativeLayout) convertView.findViewById(R.id.commenter_head_wrap);
            avatar = (ImageView) convertView.findViewById(R.id.commenter_head);
            infoWrap = (RelativeLayout) convertView.findViewById(R.id.commenter_info);
            nickname = (TextView) convertView.findViewById(R.id.commenter_nickname);
            content = (TextView) convertView.findViewById(R.id.comment_content);
            afterNickname = (TextView) convertView.findViewById(R.id.tv_after_nickname);

        }
    }

    /**
     * Loads the banner asynchronously as a bitmap and sets it as the view's background once ready.
     * A failed load or a null bitmap leaves the existing background in place.
     */
    private void loadBanner(final View view, String bannerUrl) {
        Glide.with(view.getContext()).asBitmap()
                .load(bannerUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> imageTransition) {
                        BitmapDrawable bitmapDrawable = null;
                        if (bitmap != null) {
                            bitmapDrawable = new BitmapDrawable(bitmap);
                            view.setBackgroundDrawable(bitmapDrawable);
                        }
                    }
                });
    }

    private void loadThumbnail(Context context, ImageView imageView, ChannelItemBean item) {
        String thumbnail = null;
        thumbnail = item.getThumbnail();
        thumbnail = ImageUrlUtil.thumbnailUrl(thumbnail);
        // The clear call comes before the emptiness check, so it runs even when no new thumbnail
        // will be loaded; a non-empty URL is then drawn circle-cropped into the avatar.
        ImageLoadUtil.clear(imageView);
        if (!TextUtils.isEmpty(thumbnail)) {
            Glide.with(imageView.getContext()).load(thumbnail).transform(new CircleCrop()).into(imageView);
        }
    }

    private void bindSourceAndTitle(Context context, ViewHolder viewHolder, ChannelItemBean item) {
        String nickName = item.getSource();
        String docTitle = item.getBannerTitle();
        // A missing source or banner title is set to an empty string, so a recycled row shows
        // nothing left over from its previous ad.
        if (!TextUtils.isEmpty(nickName)) {
            viewHolder.nickname.setText(nickName);
        } else {
            viewHolder.nickname.setText("");
        }
        if (!TextUtils.isEmpty(docTitle)) {
            String decodeDocTitle = null;
            // Titles of 8 or more characters keep the first 7 plus an ellipsis, so a 10-character
            // title becomes 7 characters and "..."; a 7-character title is shown whole.
            if (docTitle.length() >= 8) {
                decodeDocTitle = docTitle.substring(0, 7) + "...";
            } else {
                decodeDocTitle = docTitle;
            }
            viewHolder.afterNickname.setText(decodeDocTitle);
        } else {
            viewHolder.afterNickname.setText("");
        }
    }

    private void bindTitle(Context context, TextView content, ChannelItemBean item) {
        String title = item.getTitle();
        // A null or empty title becomes an empty string before the replacements. For example,
        // a&quot;b<br>c becomes a"bc.
        if (TextUtils.isEmpty(title))
            title = "";
        title = title.replace("&quot;", "\"");
        title = title.replace("<br>", "");
        content.setText(title);
    }

    private void reportStatistic(ChannelItemBean itemBean, Context context) {
        // Reports exposure by pid alone; a null item or an empty pid reports nothing.
        String pid = "";
        if (itemBean != null) {
            pid = itemBean.getPid();
        }
        if (!TextUtils.isEmpty(pid)) {
            StatisticUtil.trackAdExposure(pid, context);
        }
    }
}
