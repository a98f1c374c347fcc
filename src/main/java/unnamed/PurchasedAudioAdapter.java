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
import java.util.Collections;
import java.util.List;

/**
 * 已购知知专辑的节目列表：每行封面（点它播放或暂停）、标题、时间和缓存按钮。
 * 点行打开节目详情；缓存按钮在“缓存 → 暂停 → 继续”之间切换并告诉页面（0 开始、1 暂停、2 继续）。
 * 列表顺序可以整个倒过来。
 */
public class PurchasedAudioAdapter extends RecyclerView.Adapter<ZhizhiPurchasedAdapter.AudioViewHolder> {

    private static final String ACTION_PLAY_NEW = "zz.detail.ZZ_PLAY_NEW";
    private static final String ACTION_PLAY_OR_PAUSE = "zz.detail.ZZ_PLAY_OR_PAUSE";

    private final Context context;
    private final List<AudioItem> items;
    private OnAudioItemClickListener itemClickListener;
    private OnPlayActionListener playActionListener;
    private OnCacheActionListener cacheActionListener;

    public PurchasedAudioAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<AudioItem>() : items;
    }

    public void setOnItemClickListener(OnAudioItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPlayActionListener(OnPlayActionListener listener) {
        this.playActionListener = listener;
    }

    public void setOnCacheActionListener(OnCacheActionListener listener) {
        this.cacheActionListener = listener;
    }

    /** Turns the list (the page's own list) end for end. */
    public void reverseOrder() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    @Override
    public ZhizhiPurchasedAdapter.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_zhizhi_purchased_list, parent, false);
        return new ZhizhiPurchasedAdapter.AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ZhizhiPurchasedAdapter.AudioViewHolder holder, int position) {
        final AudioItem item = items.get(position);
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
        if (holder.dateView != null) {
            holder.dateView.setText(item.getUpdateTime());
        }
        if (holder.loadingView != null) {
            holder.loadingView.setVisibility(item.isLoading() ? View.VISIBLE : View.GONE);
        }
        if (holder.playStateView != null) {
            holder.playStateView.setVisibility(item.isLoading() ? View.GONE : View.VISIBLE);
            holder.playStateView.setImageResource(item.isPlaying()
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
        if (holder.cacheButton != null) {
            // a locked item (free 1, not bought) is not offered for download, as ZhiZhiDetailActivity's rule has it
            holder.cacheButton.setEnabled(!item.isCached() && !(item.getFree() == 1 && item.getIsBuy() == 0));
            holder.cacheButton.setImageResource(item.isCached() ? R.drawable.icon_zhizhi_item_cached
                    : item.isCaching() ? R.drawable.icon_zhizhi_item_pause
                    : item.isCachePause() ? R.drawable.icon_zhizhi_item_play : R.drawable.icon_zhizhi_item_cache);
            holder.cacheButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int action;
                    if (item.isCaching()) {
                        item.setIsCaching(false);
                        item.setIsCachePause(true);
                        action = 1;
                    } else if (item.isCachePause()) {
                        item.setIsCaching(true);
                        item.setIsCachePause(false);
                        action = 2;
                    } else {
                        item.setIsCaching(true);
                        action = 0;
                    }
                    notifyItemChanged(current);
                    if (cacheActionListener != null) {
                        cacheActionListener.onCacheAction(current, action);
                    }
                }
            });
        }
        View playArea = holder.thumbnailLayout != null ? holder.thumbnailLayout : holder.playStateView;
        if (playArea != null) {
            playArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (playActionListener != null && current != RecyclerView.NO_POSITION) {
                        boolean started = item.isPlaying() || item.isPause() || item.isLoading();
                        playActionListener.onPlayAction(current, started ? ACTION_PLAY_OR_PAUSE : ACTION_PLAY_NEW);
                    }
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, current, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
