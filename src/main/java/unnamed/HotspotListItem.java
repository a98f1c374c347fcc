/*
 * Binds a hotspot list card: thumbnail, title, relative update time, read count and the title of
 * the first related item. After that, a default click that opens the item is attached to the row's
 * parent view.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

public class HotspotListItem extends ChannelListDelegate {

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_hotspots;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return newHolder(view);
    }

    @Override
    public void bindItem(Context context, View parent, BaseViewHolder holder, int position, Object item, Channel channel) {
        bindHolder(context, parent, (HotspotHolder) holder, position, item, channel);
    }

    public HotspotHolder newHolder(View view) {
        return new HotspotHolder(view);
    }

    public void bindHolder(Context context, View parent, HotspotHolder holder, int position, Object item, Channel channel) {
        // Content is bound first; then the whole parent view gets the default click, which opens
        // the item with this channel and position.
        bindContent(parent, item, context, holder, position, channel);
        ChannelItemBinder.bindClickOpenItemDefault(context, item, null, channel, parent, position);
    }

    private void bindContent(View hostspotsViewArticle, Object object, Context context, HotspotHolder hotSpotsHolder, int position, Channel channel) {
        // Items that are not a ChannelItemBean leave every view as it was last bound, though the
        // click is still attached.
        if (object instanceof ChannelItemBean) {
            ChannelItemBean hotSpotsHeadEntity = (ChannelItemBean) object;
            String itemImgUrl = hotSpotsHeadEntity.getThumbnail();
            // loadImageWithMode prepares the image view on every bind. Glide loads into it only
            // when the thumbnail URL is non-empty.
            ChannelItemBinder.loadImageWithMode(context, hotSpotsHolder.bigImage);
            if (!TextUtils.isEmpty(itemImgUrl)) {
                Glide.with(context).load(itemImgUrl).into(hotSpotsHolder.bigImage);
            }

            // An empty title clears the view's text. The read count and related
            // title below follow the same rule.
            if (!TextUtils.isEmpty(hotSpotsHeadEntity.getTitle())) {
                hotSpotsHolder.listTitle.setText(hotSpotsHeadEntity.getTitle());
            } else {
                hotSpotsHolder.listTitle.setText("");
            }

            // Unlike the text fields, an empty update time hides its view. The time is computed
            // twice, once to test it and once to show it.
            if (!TextUtils.isEmpty(RelativeTimeUtils.getRelativeUpdateTime(hotSpotsHeadEntity))) {
                hotSpotsHolder.updateTime.setVisibility(View.VISIBLE);
                hotSpotsHolder.updateTime.setText(RelativeTimeUtils.getRelativeUpdateTime(hotSpotsHeadEntity));
            } else {
                hotSpotsHolder.updateTime.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(hotSpotsHeadEntity.getPv())) {
                // pv must be a decimal integer string, since Integer.valueOf throws
                // NumberFormatException otherwise. The formatted count gets a fixed suffix.
                hotSpotsHolder.readCount.setText(String.valueOf(DeviceInfo.formatCount(Integer.valueOf(hotSpotsHeadEntity.getPv()))) + "阅");
            } else {
                hotSpotsHolder.readCount.setText("");
            }
            // Only the first relation entry is used, and only when the list exists and is
            // non-empty, that entry is non-null and its title is non-empty.
            if (hotSpotsHeadEntity.getRelation() != null && hotSpotsHeadEntity.getRelation().size() > 0 && hotSpotsHeadEntity.getRelation().get(0) != null && !TextUtils.isEmpty(hotSpotsHeadEntity.getRelation().get(0).getTitle())) {
                hotSpotsHolder.title.setText(hotSpotsHeadEntity.getRelation().get(0).getTitle());
            } else {
                hotSpotsHolder.title.setText("");
            }
        }
    }


}
