package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 知知专辑的播放列表：每行是节目封面、标题、时长和缓存按钮，正在播放的一行显示暂停图标。
 * 点一行告诉页面要播哪一集（连同此前在播的那一集），点缓存按钮请页面缓存这一集。
 */
public class PlayListAdapter extends RecyclerView.Adapter<ZhizhiPurchasedAdapter.AudioViewHolder> {

    private final Context context;
    private final List<AudioItem> items;
    private ItemClickListener itemClickListener;
    private ItemActionListener actionListener;

    public PlayListAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<AudioItem>() : items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setActionListener(ItemActionListener listener) {
        this.actionListener = listener;
    }

    /** Shows the items' current play and cache states. */
    public void refresh() {
        notifyDataSetChanged();
    }

    private int playingPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isPlaying()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ZhizhiPurchasedAdapter.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_zhizhi_purchased_list, parent, false);
        return new ZhizhiPurchasedAdapter.AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ZhizhiPurchasedAdapter.AudioViewHolder holder, int position) {
        AudioItem item = items.get(position);
        String poster = TextUtils.isEmpty(item.getFocusPoster()) ? item.getPosterUrl() : item.getFocusPoster();
        if (holder.thumbnailView != null) {
            if (!TextUtils.isEmpty(poster)) {
                Glide.with(context).load(poster).into(holder.thumbnailView);
            } else {
                holder.thumbnailView.setImageDrawable(null);
            }
        }
        if (holder.titleView != null) {
            holder.titleView.setText(item.getTitle());
        }
        if (holder.timeView != null) {
            holder.timeView.setText(TimeFormatUtil.formatDuration(item.getDuration()));
        }
        if (holder.playStateView != null) {
            holder.playStateView.setImageResource(item.isPlaying()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        if (holder.cacheButton != null) {
            holder.cacheButton.setEnabled(!item.isCached() && !item.isCaching() && !(item.getFree() == 1 && item.getIsBuy() == 0));
            holder.cacheButton.setImageResource(item.isCached() ? R.drawable.icon_zhizhi_item_cached
                    : item.isCaching() ? R.drawable.icon_zhizhi_item_pause : R.drawable.icon_zhizhi_item_cache);
            holder.cacheButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (actionListener != null && current != RecyclerView.NO_POSITION) {
                        actionListener.onItemAction(current, 0);
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, current, playingPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
