/*
 * Binds FM program rows with title, description and thumbnail, a finished or updating badge with
 * the episode count, and a price line. The thumbnail gets the default image first, and loads from
 * the network only in VISIBLE_PATTERN photo mode or when already cached. Otherwise it is cleared,
 * and a program with no URL gets a fixed drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.util.PhotoModeUtil;

/**
 * FM频道列表adapter
 *
 */
public class FmListFragAdapter extends ListAdapter2<FmChannelDataListBean> {

    public FmListFragAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.fm_list_frag_item_layout;
    }

    @Override
    protected void bindView(int position, View v) {
        // Views are looked up once per row view and kept as its tag.
        ViewHolder holder = (ViewHolder) v.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.desc = (TextView) v.findViewById(R.id.fm_channel_des);
            holder.itemView = (LinearLayout) v.findViewById(R.id.fm_item_view);
            holder.thumbnail = (ImageView) v.findViewById(R.id.fm_channel_thumb);
            holder.title = (TextView) v.findViewById(R.id.fm_channel_title);
            holder.statusEnd = (TextView) v.findViewById(R.id.fm_channel_status_end);
            holder.statusUpdate = (TextView) v.findViewById(R.id.fm_channel_status_update);
            holder.episode = (TextView) v.findViewById(R.id.fm_channel_episode);
            holder.price = (TextView) v.findViewById(R.id.fm_channel_price);

            v.setTag(holder);
        }

        FmChannelDataListBean bean = this.getItem(position);
        holder.title.setText(bean.getProgramName());
        holder.desc.setText(bean.getProgramDetails());
        // Reset to the default image first so a recycled row does not show the previous program's
        // picture.
        ChannelItemBinder.loadDefaultImage(holder.thumbnail);

        if (!TextUtils.isEmpty(bean.getProgramImg())) {
            // Loads only in VISIBLE_PATTERN photo mode or from cache; otherwise the thumbnail
            // stays empty.
            if (PhotoModeUtil.getPhotoMode(this.context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                    || ImageUrlUtil.isCached(bean.getProgramImg())) {
                IfengNewsApp.getNetManager().load(
                        new ImageRequest(bean.getProgramImg(), holder.thumbnail, Drawable.class, 258, context));
            } else {
                holder.thumbnail.setImageDrawable(null);
            }
        } else {
            holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_channel_default));
        }
        
        // Only the string "1" counts as finished; null or any other value shows the updating
        // badge. With 12 resources a finished program shows "共12集" and an ongoing one "更新到12集".
        if ("1".equals(bean.getIsEnd())) {
            //已完结，显示完结样式
            holder.statusUpdate.setVisibility(View.GONE);
            holder.statusEnd.setVisibility(View.VISIBLE);
            holder.episode.setText("共" + bean.getResourcesCount() + "集");
        } else {
            //未完结，显示更新样式
            holder.statusEnd.setVisibility(View.GONE);
            holder.statusUpdate.setVisibility(View.VISIBLE);
            holder.episode.setText("更新到" + bean.getResourcesCount() + "集");
        }
        // Batch-only programs show the whole-set price, as in "RMB/全套". Others show the
        // per-episode price. An empty per-episode price clears the price text.
        if (bean.isBatchedPurchaseOnly()) {//限套购
            // A whole-set price of 30 reads "30RMB/全套".
            holder.price.setText(bean.getProgramFinalPrice() + "RMB/全套");
        } else {
            if (!TextUtils.isEmpty(bean.getResourceFinalPrice())) {
                // A per-episode price of 2 reads "2RMB/集".
                holder.price.setText(bean.getResourceFinalPrice() + "RMB/集");
            } else {
                // Cleared explicitly so a recycled row keeps no earlier price.
                holder.price.setText("");
            }
        }
    }

    public static class ViewHolder {
        public LinearLayout itemView;
        public ImageView thumbnail;
        public TextView title;
        public TextView desc;
        public TextView statusEnd;
        public TextView statusUpdate;
        public TextView episode;
        public TextView price;
    }
}
