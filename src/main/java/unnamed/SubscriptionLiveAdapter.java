/*
 * Binds one live-style subscription row: channel name, latest document title, a formatted time, a
 * night-aware shade and a logo chosen by photo mode and cache state. bindItem casts the holder to
 * the nested LiveItemHolder and delegates to the overridable bindLiveItem hook, with newHolder as
 * the matching hook for the holder. LiveItemHolder resolves its views from the item layout once,
 * and bindLiveItem only writes to those fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.util.PhotoModeUtil;

public class SubscriptionLiveAdapter extends CommentItemDelegate {

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    @Override
    protected void bindItem(Context context, View view, SubscriptionAdapter adapter, BaseViewHolder holder, int position, Object item) {
        // The cast holds only while newHolder returns a LiveItemHolder; a different holder from an
        // override throws ClassCastException here.
        bindLiveItem(context, view, adapter, (LiveItemHolder) holder, position, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ifeng_subscription_live_item;
    }

    /**
     * Hook function. Override this funtion to create another view holder implements.
     *
     * @return LiveItemHolder
     */
    protected LiveItemHolder newHolder(View view) {
        return new LiveItemHolder(view);
    }

    /**
     * Hook function. Override this funtion to bind data.
     *
     * @param context   context
     * @param view      item view
     * @param adapter   adapter
     * @param holder    user defined view holder
     * @param position  position
     * @param item      item
     */
    protected void bindLiveItem(Context context, View view, SubscriptionAdapter adapter, LiveItemHolder holder, int position, Object item) {
        ChannelItemBinder.loadImageWithMode(context, holder.thumbnail);
        ChannelItemBinder.loadImageWithMode(context, holder.thumbnailBg);

        // The shade drawable is picked from the global night-mode flag each time the row is bound.
        if (AppConfig.isNightMode) {
            holder.subShade.setImageResource(R.drawable.sub_shade_night);
        } else {
            holder.subShade.setImageResource(R.drawable.sub_shade);
        }

        holder.dividerLine.setVisibility(View.VISIBLE);
        if (item != null) {
            SubscriptionCategoryInfo categoryInfo = (SubscriptionCategoryInfo) item;
            holder.channelName.setText(categoryInfo.getName());
            holder.channelDesc.setText(categoryInfo.getLastDocName());
            String timeStamp = categoryInfo.getcTime();
            // The raw cTime string is passed to formatTime without the empty check used by the
            // my-subscription row.
            holder.contentTime.setText(TimeFormatUtil.formatTime(timeStamp));

            String logoStr = categoryInfo.getLogo();
            // Logo handling has three cases. If the photo mode is not VISIBLE_PATTERN and the logo
            // is not cached, a placeholder drawable is shown and nothing is downloaded. An empty
            // logo hides both the thumbnail and its background. Otherwise both are shown and the
            // logo is requested into the thumbnail through the net manager.
            if (PhotoModeUtil.getPhotoMode(context) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                    && !ImageUrlUtil.isCached(logoStr)) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
            } else if (TextUtils.isEmpty(logoStr)) {
                holder.thumbnail.setVisibility(View.GONE);
                holder.thumbnailBg.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnailBg.setVisibility(View.VISIBLE);
                IfengNewsApp.getNetManager().load(new ImageRequest(logoStr, holder.thumbnail,
                        Drawable.class, 258, context));
            }
        }
    }

    /**
     * Holds direct references to each view in the live item layout so bindLiveItem can set text,
     * images and visibility without lookups on every bind.
     */
    static class LiveItemHolder extends BaseViewHolder{
        public View recItem;
        public ImageView thumbnail;
        public ImageView thumbnailBg;
        public TextView channelName;
        public TextView contentTime;
        public TextView channelDesc;
        public ImageView dividerLine;
        public ImageView subShade;

        public LiveItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews(View parent) {
            channelName = (TextView) parent.findViewById(R.id.channel_name);
            channelDesc = (TextView) parent.findViewById(R.id.channel_desc);
            thumbnail = (ImageView) parent.findViewById(R.id.thumbnail);
            thumbnailBg = (ImageView) parent.findViewById(R.id.thumbnail_bg);
            dividerLine = (ImageView) parent.findViewById(R.id.divider_line);
            recItem = parent.findViewById(R.id.rec_subs_item);
            subShade = (ImageView) parent.findViewById(R.id.sub_shade);
            contentTime = (TextView) parent.findViewById(R.id.sub_content_time);
        }
    }
}
