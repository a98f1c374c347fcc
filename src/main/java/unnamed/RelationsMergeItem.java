/*
 * Binds a related-recommendation row that shows up to two news entries side by side. bindHolder
 * reads the first two entries of the item's news list. For each it sets the title and thumbnail,
 * attaches a default click to that half's container, and writes a position tag into the entry's
 * link. It then reports a normal exposure, with index 0 for the left entry and 1 for the right.
 * Entries past the second are ignored.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.PhotoModeUtil;

/**
 * 相关推荐 混合 双图条目
 */
public class RelationsMergeItem extends ChannelListDelegate {

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        bindHolder(context, itemView, (ChannelDoubleImageHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_relations_merge;
    }

    public ChannelDoubleImageHolder createHolder(View view){
        return new ChannelDoubleImageHolder(view);
    }

    public void bindHolder(Context context, View itemView, ChannelDoubleImageHolder holder, int position, Object channelItemBean, Channel channel){
        if (channelItemBean instanceof ChannelItemBean) {
            ChannelItemBean itemBean = (ChannelItemBean) channelItemBean;
            // For a null list, or data that is not a ChannelItemBean, the holder's views are not
            // touched and keep what they last showed.
            if (itemBean.getNewsList() != null) {
                // With a single entry only the left half is bound; the right half keeps its
                // earlier content.
                if (itemBean.getNewsList().size() >= 1) {
                    ChannelItemBean leftBean = itemBean.getNewsList().get(0);
                    holder.leftTitle.setText(leftBean.getTitle());
                    loadThumbnail(context, leftBean, holder.leftImage);
                    // No title view is passed, so the click goes on the whole left container.
                    ChannelItemBinder.bindDefaultClick(context, leftBean, null, channel, holder.leftContainer, position,args);
                    // Uses the same position string as the exposure report below, but without the
                    // statistic tag prefix.
                    setLinkRNum(leftBean,position,0);
                    reportNormalExposure(channel, leftBean, position, 0);
                }
                if (itemBean.getNewsList().size() >= 2) {
                    ChannelItemBean rightBean = itemBean.getNewsList().get(1);
                    holder.rightTitle.setText(rightBean.getTitle());
                    loadThumbnail(context, rightBean, holder.rightImage);
                    ChannelItemBinder.bindDefaultClick(context, rightBean, null, channel, holder.rightContainer, position, args);
                    setLinkRNum(rightBean,position,1);
                    reportNormalExposure(channel, rightBean, position, 1);
                }
            }
        }
    }

    private void setLinkRNum(ChannelItemBean itemBean, int position, int index) {
        // Uses the statistic position unless it is -1, otherwise the adapter position. With
        // statistic position 5 and index 1 the result is "5_1". With -1, position 3 and index 0 it
        // is "3_0". getLink() must be non-null here.
        String rNum = (itemBean.getStatisticPostion() != -1 ? itemBean.getStatisticPostion() + "_" : position + "_") + index;
        itemBean.getLink().setmRNum(rNum);
    }

    public void loadThumbnail(Context context, ChannelItemBean itemBean, ImageView thumbnail) {
        // The default image goes in first, so a recycled ImageView never keeps the previous
        // entry's picture, even when the URL is empty.
        ChannelItemBinder.loadDefaultImage(thumbnail);
        String imgUrl = itemBean.getThumbnail();
        if (!TextUtils.isEmpty(imgUrl)) {
            // Loads only in VISIBLE_PATTERN photo mode or when the URL is already cached.
            // Otherwise the drawable is cleared, leaving the view empty rather than showing the
            // default.
            if (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                    || ImageUrlUtil.isCached(imgUrl)) {
                IfengNewsApp.getImageLoader().loadImage(
                        new ImageRequest(imgUrl, thumbnail, Drawable.class, 258, context));
            } else {
                thumbnail.setImageDrawable(null);
            }
        }
    }

    /**
     * 上报曝光量
     *
     * @param channel  频道
     * @param itemBean 需要上报曝光的item
     */
    private void reportNormalExposure(Channel channel, ChannelItemBean itemBean, int pos,int index) {
        // A null entry produces no exposure.
        if (itemBean != null) {
            String rNum = "";
            if (!TextUtils.isEmpty(itemBean.getStatisticTag())) {
                rNum = itemBean.getStatisticTag() + "_";
            }
            // With statistic tag "rec", statistic position -1, pos 4 and index 1, the result is
            // "rec_4_1". With an empty tag and statistic position 2 it is "2_1".
            rNum = rNum + (itemBean.getStatisticPostion() != -1 ? itemBean.getStatisticPostion() + "_" : pos + "_") + index;
            // A null channel is reported with an empty channel id. getLink() must be non-null
            // because the page type is read from its type.
            NormalExposure.newNormalExposure().
                    addDocID(itemBean.getStaticId()).
                    addPosition(rNum).
                    addChannelStatistic(channel == null ? "" : channel.getId()).
                    addEditorType(itemBean.getReftype()).
                    addRecomToken(itemBean.getRecomToken()).
                    addXtoken(itemBean.getXtoken()).
                    addSimid(itemBean.getSimId()).
                    addBsId(itemBean.getBs()).
                    addShowtype(InfoFlowUtils.getImageStyle(itemBean)).
                    addPagetype(InfoFlowUtils.getPageType(itemBean.getLink().getType())).
                    start();
        }
    }
}
