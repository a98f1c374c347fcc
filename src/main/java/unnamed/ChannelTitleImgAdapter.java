/*
 * Binds a row that shows a title and a thumbnail, and wires the default open-item click. For
 * advertisement items it also submits pv statistics conditionally.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;

public class ChannelTitleImgAdapter extends ChannelListDelegate implements CallbackAware {
    private WeakReference<ChannelListener> callbackRef;

    @Override
    public void bindItem(Context context, View view, BaseViewHolder holder, int position, Object item, Channel column) {
        // The cast expects the ChannelThumbHolder built by createViewHolder7.
        bindItem(context, view, (ChannelThumbHolder) holder, position, item, column);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createViewHolder7(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_title_img_bg;
    }

    public ChannelThumbHolder createViewHolder7(View view) {
        return new ChannelThumbHolder(view);
    }

    /**
     * The click and title are bound before the type check, so they run for any obj. Only
     * ChannelItemBean items get a thumbnail and statistics.
     */
    public void bindItem(Context context, View view, ChannelThumbHolder holder, int position, Object obj, Channel column) {
        ChannelItemBinder.bindClickOpenItemDefault(context, obj, holder.title, column, view, position);
        ChannelItemBinder.bindTitle(context, obj, holder.title);
        if (obj == null || !(obj instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean itemData = (ChannelItemBean) obj;
        String thumbUrl = itemData.getThumbnail();
        holder.thumbnail.setImageUrl(thumbUrl);
        // Statistics are sent only when the item type equals the abbreviation of ADVERTISEMENT or
        // ADVERT; other articles submit nothing here.
        if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(itemData.getType()) || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(itemData.getType())) {
            StatisticUtil.submitConditional(itemData.getAdId(),itemData.getPid(), itemData.getPvurls(), itemData.getAdpvurl(), column);
        }
    }

    @Override
    public void setListener(WeakReference<ChannelListener> callbackRef) {
        this.callbackRef = callbackRef;
    }
}
