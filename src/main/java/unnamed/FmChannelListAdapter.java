/*
 * Binds FM channel program rows with a title, a description fixed at two lines and a thumbnail.
 * Each bind also sends an exposure report carrying the item's id, its position and the adapter's
 * channel id. clearCache removes that channel id from the app's data cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.FmChannelDataListBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.util.PhotoModeUtil;

/**
 * FM频道列表adapter
 *
 */
public class FmChannelListAdapter extends ListAdapter2<FmChannelDataListBean> {
    
    /**
     * Channel id attached to exposure reports and removed by clearCache; may be null or empty.
     */
    private String channelId;

    public FmChannelListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.fm_channel_list_item;
    }
    
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    public void clearCache() {
        // Does nothing while no channel id is set; otherwise removes it from the collection
        // returned by the data cache's getChannelIds().
        if (!TextUtils.isEmpty(channelId)) {
            IfengNewsApp.getInstance().getDataCache().getChannelIds().remove(channelId);
        }
    }

    @Override
    protected void bindView(int position, View v) {
        // Views are looked up once per row view and then reused through its tag.
        ViewHolder holder = (ViewHolder) v.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.desc = (TextView) v.findViewById(R.id.fm_channel_des);
            holder.itemView = (LinearLayout) v.findViewById(R.id.fm_item_view);
            holder.thumbnail = (ImageView) v.findViewById(R.id.fm_channel_thumb);
            holder.title = (TextView) v.findViewById(R.id.fm_channel_title);

            v.setTag(holder);
        }

        FmChannelDataListBean bean = this.getItem(position);
        // Together these fix the description at exactly two lines, whatever its length.
        holder.desc.setLines(2);
        holder.desc.setMaxLines(2);
        holder.title.setText(bean.getProgramName());
        holder.desc.setText(bean.getProgramDetails());
        // The default image is set first so a recycled row never keeps the previous program's
        // picture while the new one loads.
        ChannelItemBinder.loadDefaultImage(holder.thumbnail);

        if (!TextUtils.isEmpty(bean.getProgramImg())) {
            // A network load happens only in VISIBLE_PATTERN photo mode or when the image is
            // already cached; otherwise the thumbnail is cleared.
            if (PhotoModeUtil.getPhotoMode(this.context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                    || ImageUrlUtil.isCached(bean.getProgramImg())) {
                IfengNewsApp.getNetManager().load(
                        new ImageRequest(bean.getProgramImg(), holder.thumbnail, Bitmap.class, 258, context));
            } else {
                holder.thumbnail.setImageDrawable(null);
            }
        } else {
            // Programs without an image URL get the fixed default drawable.
            holder.thumbnail.setImageDrawable(context.getResources().getDrawable(R.drawable.fm_channel_default));
        }
        
        // Runs on every bind, so a row scrolled back into view is reported again.
        reportExposure(bean, position);
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView desc;
        public LinearLayout itemView;
    }
    
    private void reportExposure(FmChannelDataListBean bean, int position) {
        // Position is sent as a string, so 3 becomes "3".
        NormalExposure.newNormalExposure().addDocID(bean.getId()).addPosition("" + position)
                .addChannelStatistic(channelId).start();
    }
}
