/*
 * Shows channel items in a RecyclerView, each row with a thumbnail and a title, and tapping a row
 * opens the bound item through ChannelItemBinder with this adapter's Channel. The list comes from
 * setItems. onBindViewHolder fills in the title, night mode, edge padding and the click listener.
 * The thumbnail is fetched separately by loadThumbnail once the row is attached to the window,
 * which looks the item up again by the holder's current adapter position.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class ChannelListAdapter2 extends RecyclerView.Adapter<ChannelListAdapter2.ChannelViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ChannelItemBean> items;
    private Channel channel;
    /**
     * Screen density, read once in the constructor and used to turn dp padding into pixels; for
     * example, density 1.5 gives (int)(1.5 * 13 + 0.5) = 20 px.
     */
    private final float density;
    public ChannelListAdapter2(Context context, Channel channel1) {
        this.context = context;
        this.channel = channel1;
        inflater = LayoutInflater.from(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Stores the list reference without notifying observers, so the view changes only after a
     * notify call; a null list gives a count of zero.
     */
    public void setItems(List<ChannelItemBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public ChannelItemBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_twoses_channel, parent, false);
        return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        final ChannelItemBean item = getItem(position);
        String title = item.getTitle();
        // An empty title clears the view's current text.
        if (!TextUtils.isEmpty(title))
            holder.titleView.setText(title);
        else
            holder.titleView.setText("");
        // Night mode is applied to the thumbnail on every bind, so recycled rows take the current
        // AppConfig setting.
        ImageLoadUtil.setNightMode(context, holder.thumbnailView,
                AppConfig.isNightMode);
        // The first row gets a 13dp left inset, the last row 10dp left and 13dp right, and the
        // others 10dp left. A single-item list matches the first branch, so its right padding
        // stays 0.
        if (position == 0) {
            holder.itemView.setPadding((int) (density * 13 + 0.5), 0, 0, 0);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setPadding((int) (density * 10 + 0.5), 0, (int) (density * 13 + 0.5), 0);
        } else
            holder.itemView.setPadding((int) (density * 10 + 0.5), 0, 0, 0);
        // A new listener replaces the old one on each bind and keeps the item captured at bind
        // time. A click on a holder that has no adapter position does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The position is the holder's current adapter position at click time.
                int clickPosition = holder.getAdapterPosition();
                if (clickPosition != RecyclerView.NO_POSITION) {
                    ChannelItemBinder.openItem(context, item, null, channel, v, clickPosition);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * After the superclass onViewAttachedToWindow runs, the thumbnail is loaded here rather than in onBindViewHolder.
     */
    @Override
    public void onViewAttachedToWindow(ChannelViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        loadThumbnail(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Public, so callers can reload a row's thumbnail. A non-empty URL goes to the application
     * image loader as a Drawable request; an empty or null URL shows the default channel drawable
     * instead.
     */
    public void loadThumbnail(ChannelViewHolder holder) {
        // Looks the item up by holder.getAdapterPosition(); does nothing if it is not a valid index into items.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ChannelItemBean item = getItem(position);
        String thumbnail = item.getThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            IfengNewsApp.getImageLoader().loadImage(new ImageRequest(thumbnail, holder.thumbnailView,
                            Drawable.class, 258));
        } else {
            holder.thumbnailView.setImageDrawable(context.getResources().getDrawable(R.drawable.channel_list_new_default_normal));
        }
    }

    /**
     * Holds the two child views, found once per inflated row; the fields are private but the
     * enclosing adapter can reach them.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView titleView;
        private ChannelViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.img_channel_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.txt_channel_title);
        }
    }
}
