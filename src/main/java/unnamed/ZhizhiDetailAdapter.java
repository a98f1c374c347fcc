/*
 * Binds an album's audio items into rows that show an animated wave while an item plays, a title,
 * and a right-hand icon. The icon marks the cached state, the isCaching state, the free == 1 with
 * isBuy == 0 case, or the default state, each in a day or night variant. Row taps go to an
 * optional play listener, and taps on the cache-state area go to an optional action listener. Both
 * are skipped for the free == 1 with isBuy == 0 case. playingPosition is updated while the playing
 * row is bound and is handed to the play listener with each row tap.
 */
package unnamed;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * 知之album详情页recyclerview的适配器
 */

public class ZhizhiDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is held by reference; getItemCount and binding read the caller's list directly.
     */
    private ArrayList<AudioItem> items;
    private ViewSizeCallback playListener;
    private ItemActionListener actionListener;
    /**
     * -1 until a playing item is bound. After that it holds holder.getAdapterPosition() of the last playing item
     * bound.
     */
    private int playingPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ZhizhiDetailAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setPlayListener(ViewSizeCallback callback) {
        playListener = callback;
    }

    public void setActionListener(ItemActionListener listener){
        actionListener = listener;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_zhizhi_detail_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        final AudioItem item = items.get(position);

        if (item == null) {
            // A null item returns early, so the recycled holder keeps what it showed before and
            // gets no new listeners.
            return;
        }

        /* 动画加载 */
        if (item.isPlaying()) {
            holder.playStateImage.setVisibility(View.VISIBLE);
            // Glide loads the GIF asynchronously, so the drawable read right after may not be a
            // GifDrawable yet, and then the start call is skipped.
            Glide.with(context).asGif().load(R.drawable.img_fm_play_wave_detail).into(holder.playStateImage);
            Drawable drawable = holder.playStateImage.getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).start();
            }
            // Records the holder's current adapter position, which is RecyclerView.NO_POSITION
            // (-1) if the holder is no longer bound to an item.
            playingPosition = holder.getAdapterPosition();
        } else {
            holder.playStateImage.setVisibility(View.INVISIBLE);
            // A row that is not playing stops and recycles any GIF left from an earlier bind and
            // clears the image, so a recycled holder shows no wave.
            Drawable temp = holder.playStateImage.getDrawable();
            if (temp != null && temp instanceof GifDrawable) {
                ((GifDrawable) temp).stop();
                ((GifDrawable) temp).recycle();
                holder.playStateImage.setImageDrawable(null);
            }
        }

        /* 缓存状态图片 */
        if (item.isCached()) {
            // When AppConfig.isNightMode is true, the _night drawables are used; otherwise,
            // the _day ones are used.
            if(AppConfig.isNightMode){
                holder.stateText.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageResource(R.drawable.img_fm_do_audio_cached_night);
            }else {

                holder.stateText.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setImageResource(R.drawable.img_fm_do_audio_cached_day);
            }
        } else if(item.isCaching()){
            // For an item that is caching, the state text replaces the icon.
            holder.stateText.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
        } else {
            int isBuy = item.getIsBuy();
            int free = item.getFree();

            holder.stateText.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            // The free == 1 with isBuy == 0 case gets the fm_state_locked drawable, and both click
            // handlers below ignore taps on it.
            if(free==1&&isBuy==0) {
               if(AppConfig.isNightMode){
                   holder.rightIcon.setImageResource(R.drawable.fm_state_locked_night);
               }else{
                   holder.rightIcon.setImageResource(R.drawable.fm_state_locked_day);
               }
            } else {

                if(AppConfig.isNightMode){
                    holder.rightIcon.setImageResource(R.drawable.img_fm_do_audio_cache_night);
                }else{
                    holder.rightIcon.setImageResource(R.drawable.img_fm_do_audio_cache_day);
                }

            }

        }
        /* 标题 */
        holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());

        /* 下载状态图片点击 */
        holder.cacheStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (actionListener != null) {

                    // Reads the item captured at bind time, so this is that object's current state
                    // even if the list has changed since.
                    int isBuy = item.getIsBuy();
                    int free = item.getFree();

                    if(isBuy != 0||free !=1){
                        // The position is read at click time, not captured at bind, so it stays
                        // correct after inserts or removals; action code 0 is passed with it.
                        int adapterPosition = holder.getAdapterPosition();
                        actionListener.onItemAction(adapterPosition, 0);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        /* 条目点击播放 */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v,this);
                if (playListener != null) {
                    int isBuy = item.getIsBuy();
                    int free = item.getFree();

                    if(isBuy != 0||free !=1){
                        int adapterPosition = holder.getAdapterPosition();
                        // Passes the tapped row and the last playing row recorded during binding;
                        // for example, tapping row 4 while row 2 plays passes 4 and 2.
                        playListener.onViewSized(v, adapterPosition, playingPosition);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView playStateImage;
        private TextView titleView;
        private View cacheStateLayout;
        private ImageView rightIcon;
        private TextView stateText;

        public ViewHolder(View itemView) {
            super(itemView);
            playStateImage = (ImageView) itemView.findViewById(R.id.gif_img_play_state);
            titleView = (TextView) itemView.findViewById(R.id.txt_fm_title);
            cacheStateLayout = itemView.findViewById(R.id.layout_cache_state);
            rightIcon = (ImageView) itemView.findViewById(R.id.img_fm_download_right);
            stateText = (TextView) itemView.findViewById(R.id.txt_fm_download_state);
        }
    }


}
