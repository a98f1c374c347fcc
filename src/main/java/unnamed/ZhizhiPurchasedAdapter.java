/*
 * RecyclerView adapter that lists purchased audio items with poster, title, update time, play
 * state and cache state. Binding reads each AudioItem's flags; taps on a row, its thumbnail or its
 * cache button change those flags and report through the three callbacks installed by the setters,
 * with play and pause decisions made in togglePlay. Besides the items' isPlaying flags, the
 * adapter keeps its own playback bookkeeping in playingPosition and playing, which resetPlayback
 * clears together. Starting a cache download first shows a 1.5 second loading phase, tracked in
 * loadingPositions, before the item switches to caching.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 订阅的智汇
 *
 */
public class ZhizhiPurchasedAdapter extends RecyclerView.Adapter<ZhizhiPurchasedAdapter.AudioViewHolder> {

    /**
     * Used to load images and animations and to resolve theme attributes for the play icons.
     */
    private Context context;
    /**
     * The constructor assigns the caller's list object, so flag changes made here are visible to
     * the caller and the reverse.
     */
    private ArrayList<AudioItem> items = new ArrayList<>();

    /**
     * Receives togglePlay's decision as an action string for the tapped position.
     */
    private OperationCallback playbackListener;
    /**
     * Told of whole-row taps as onViewSized(view, position, -1).
     */
    private ViewSizeCallback clickListener;
    /**
     * Told of cache-button transitions by code: 0 caching started after the loading phase, 1
     * paused, 2 resumed.
     */
    private ItemActionListener cacheListener;

    /**
     * Adapter position whose item is playing, or -1 for none; set when a playing item is bound and
     * by togglePlay.
     */
    private int playingPosition = -1;

    /**
     * True only from togglePlay pausing the playing row until the next togglePlay; if that next
     * tap is on the same row, it is sent as play-or-pause instead of play-new.
     */
    private boolean playing = false;

    /**
     * Positions in the 1500 ms cache loading phase; binding checks this first so a rebound row
     * keeps its spinner.
     */
    private HashSet<Integer> loadingPositions = new HashSet<>();

    public ZhizhiPurchasedAdapter(Context context, ArrayList<AudioItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setPlaybackListener(OperationCallback playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setClickListener(ViewSizeCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setCacheListener(ItemActionListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_zhizhi_purchased_list, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, final int position) {
        final AudioItem item = items.get(position);
        if (item != null) {
            String thumbnail = item.getFocusPoster();
            String nomarlThumbnail = item.getPosterUrl();
            // The focus poster is preferred; the normal poster URL is used when it is empty.
            final String url = TextUtils.isEmpty(thumbnail) ? nomarlThumbnail : thumbnail;

            ImageLoadHelper.load(context, url, R.drawable.app_load_default_normal, R.drawable.app_load_default_normal, holder.thumbnailView);

            String title = item.getTitle();
            String showTitle = TextUtils.isEmpty(title) ? "" : title;
            holder.titleView.setText(showTitle);

            String time = item.getUpdateTime();
            // With no update time, the current clock time and date are shown instead.
            if (TextUtils.isEmpty(time)) {
                holder.timeView.setText(TimeFormatUtil.getCurrentDate("HH:mm"));
                holder.dateView.setText(TimeFormatUtil.getCurrentDate("MM-dd"));
            } else {
                holder.timeView.setText(TimeFormatUtil.formatDate(time, "HH:mm"));
                holder.dateView.setText(TimeFormatUtil.formatSmartDate(time, "yyyy-MM-dd", true));
            }

            // A recycled holder may still run another row's animation, so it is cleared before
            // this row's cache icon is chosen.
            holder.cacheButton.clearAnimation();
            // Precedence is loading, then cached, then the enabled states; loading and cached rows
            // are disabled so taps cannot start another transition.
            if (loadingPositions.contains(position)) {
                holder.cacheButton.setEnabled(false);
                holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_cache_loading);
                holder.cacheButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zhizhi_item_cache_loading));
            } else if (item.isCached()) {
                holder.cacheButton.setEnabled(false);
                holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_cached);
            }else {
                holder.cacheButton.setEnabled(true);
                if (item.isCaching()) {
                    holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_pause);
                }else if (item.isCachePause()) {
                    holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_play);
                }else {
                    holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_cache);
                }
            }

            boolean playing = item.isPlaying();
            TypedValue value = new TypedValue();
            // Both views are reset and the buffering animation stopped first, since a recycled
            // holder may carry another item's state.
            holder.playStateView.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            AnimationDrawable animDrawable = (AnimationDrawable) holder.loadingView.getBackground();
            if (animDrawable != null && animDrawable.isRunning()) {
                animDrawable.stop();
            }
            if (playing) {
                holder.playStateView.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.fm_album_state_pause_src, value, true);
                // Recording the playing item's position lets togglePlay and resetPlayback clear
                // its flag later.
                playingPosition = holder.getAdapterPosition();
            } else {
                context.getTheme().resolveAttribute(R.attr.fm_album_state_play_src, value, true);
            }
            holder.playStateView.setImageResource(value.resourceId);

            /**
             * 播放状态中，播放按钮为loading
             */
            if (item.isLoading()) {
                // Loading overrides the icon: the play-state view is hidden and the animated
                // buffering view shown; otherwise the play-state view is shown for every item,
                // playing or not.
                holder.playStateView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.VISIBLE);
                if (animDrawable != null) animDrawable.start();
            }else {
                holder.playStateView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The position is read at tap time rather than captured at bind time, so it
                // follows rows moved since binding.
                int adapterPosition = holder.getAdapterPosition();
                if (clickListener != null) {
                    clickListener.onViewSized(v, adapterPosition, -1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.thumbnailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The thumbnail tap uses the position captured when this row was bound.
                togglePlay(holder, position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.cacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                //缓存进度转换至暂停状态
                if (items.get(position).isCaching()) {
                    // Caching goes to paused; the icon changes on this holder at once without a
                    // rebind, and code 1 is reported.
                    items.get(position).setIsCaching(false);
                    items.get(position).setIsCachePause(true);
                    holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_play);

                    //回调
                    if(cacheListener != null) cacheListener.onItemAction(position, 1);

                //缓存暂停状态进入缓存进度
                }else if (items.get(position).isCachePause()) {
                    // Paused goes back to caching, reported with code 2.
                    holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_pause);
                    items.get(position).setIsCaching(true);
                    items.get(position).setIsCachePause(false);

                    //回调
                    if(cacheListener != null) cacheListener.onItemAction(position, 2);

                // 未缓存状态进入加载状态
                }else {
                    // Neither caching nor paused: the position is marked as loading so a rebind
                    // during the delay keeps the spinner.
                    loadingPositions.add(position);
                    final AudioItem loadingItem = items.get(position);
                    // The button stays disabled until the delayed runnable rebinds the rows, so
                    // repeat taps during the 1500 ms cannot queue a second transition.
                    holder.cacheButton.setEnabled(false);
                    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.zhizhi_item_cache_loading);
                    holder.cacheButton.setImageResource(R.drawable.icon_zhizhi_item_cache_loading);
                    holder.cacheButton.startAnimation(animation);
                    // After 1500 ms the loading mark is removed and the item becomes caching;
                    // notifyDataSetChanged rebinds every row, which re-enables this button with
                    // the pause icon.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animation.cancel();
                            loadingPositions.remove(position);
                            loadingItem.setIsCaching(true);
                            loadingItem.setIsCachePause(false);
                            // The item object's current index is reported, not the tapped
                            // position; -1 means it has left the list, and then no callback is
                            // made.
                            int index = items.indexOf(loadingItem);
                            notifyDataSetChanged();

                            //回调
                            if(cacheListener != null && index != -1) cacheListener.onItemAction(index, 0);
                        }
                    }, 1500);
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Clears the playing item's flag and both playback fields, then rebinds all rows so they
     * reflect no active playback.
     */
    public void resetPlayback() {
        if (playingPosition != -1) {
            items.get(playingPosition).setIsPlaying(false);
        }
        playingPosition = -1;
        playing = false;
        notifyDataSetChanged();
    }

    /**
     * Decides the playback event for a tap and updates the icon and flag. E.g. row 2 playing, tap
     * row 2: paused, playing set true; tap row 2 again: play-or-pause resumes it. Tapping row 4
     * instead clears row 2, sets playing false, and sends play-new unless item 4 is paused.
     */
    private void togglePlay(AudioViewHolder holder, int position) {
        boolean isPlaying = items.get(position).isPlaying();

        TypedValue value = new TypedValue();

        // Tapping the playing item pauses it and sets playing so a following tap on the same row
        // is treated as a resume.
        if (isPlaying) {
            context.getTheme().resolveAttribute(R.attr.fm_album_state_play_src, value, true);
            if (playbackListener != null) {
                playbackListener.onEvent(position, "zz.detail.ZZ_PLAY_OR_PAUSE");
            }
            playing = true;
        } else {

            // Moving to another row clears the old item's flag, rebinds, and drops the pending
            // resume.
            if (playingPosition != position) {
                if (playingPosition != -1) {
                    items.get(playingPosition).setIsPlaying(false);
                    notifyDataSetChanged();
                }
                playing = false;
            }

            context.getTheme().resolveAttribute(R.attr.fm_album_state_pause_src, value, true);
            playingPosition = position;

            if (playing) {
                if (playbackListener != null) {
                    playbackListener.onEvent(position, "zz.detail.ZZ_PLAY_OR_PAUSE");
                }
            } else if (items.get(position).isPause()) {
                if (playbackListener != null) {
                    playbackListener.onEvent(position, "zz.detail.ZZ_PLAY_OR_PAUSE");
                }
            } else {
                if (playbackListener != null) {
                    playbackListener.onEvent(position, "zz.detail.ZZ_PLAY_NEW");
                }
            }
            // Reset so the resume path is taken at most once per pause.
            playing = false;
        }
        // The icon is set on this holder directly; the item's flag is flipped last, after the
        // choice above read its old value.
        holder.playStateView.setImageResource(value.resourceId);
        items.get(position).setIsPlaying(!isPlaying);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so binding does not search
     * the layout again.
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView titleView;
        TextView timeView;
        TextView dateView;
        TextView playPercentView;
        ImageView playStateView;
        ImageView cacheButton;
        //缓冲动画
        ImageView loadingView;

        RelativeLayout thumbnailLayout;


        public AudioViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_zhizhi_item_title);
            timeView = (TextView) view.findViewById(R.id.tv_zhizhi_item_time);
            dateView = (TextView) view.findViewById(R.id.tv_zhizhi_item_date);
            playPercentView = (TextView) view.findViewById(R.id.tv_zhizhi_play_percent);
            thumbnailView = (ImageView) view.findViewById(R.id.img_zhizhi_program_thumbnail);
            thumbnailLayout = (RelativeLayout) view.findViewById(R.id.layout_program_thumbnail);
            playStateView = (ImageView) view.findViewById(R.id.img_zhizhi_play_state);
            cacheButton = (ImageView) view.findViewById(R.id.iv_zhizhi_item_cache);
            loadingView = (ImageView) view.findViewById(R.id.img_audio_loading);
        }
    }
}
