/*
 * Lists columns in a RecyclerView with two row kinds: header rows for items whose view style is
 * "recom" or "total", and column rows that show a name and logo. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it according to the
 * holder's class. Taps on column rows go to CommentEffectHelper.openItem along with the channel
 * and a per-row touch recorder.
 */
package com.tortemex.news2.adapter;

import unnamed.ChannelItemBinder;

import unnamed.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

import unnamed.CommentEffectHelper;
import unnamed.ImageLoadOption;

public class SoloColumnListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SoloColumnListAdapter";

    private Channel channel;
    private Context context;
    /**
     * The empty list set here is replaced by the constructor's argument.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();

    public SoloColumnListAdapter(Context con, ArrayList<ChannelItemBean> items, Channel channel) {
        this.context = con;
        this.items = items;
        this.channel = channel;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside 0 to size-1 give -1, which onCreateViewHolder does not handle. For
        // example, with 3 items, position 3 gives -1.
        if (position < 0 || position > items.size() - 1) {
            return -1;
        }
        // Header rows are only the "recom" and "total" view styles, and every other style,
        // including null, becomes a column row.
        if ("recom".equals(items.get(position).getViewFromStyle()) || "total".equals(items.get(position).getViewFromStyle())) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(this.context).inflate(R.layout.solo_specify_header_item, parent, false);
                return new SpecifyHeaderViewHolder(view);
            case 1:
                view = LayoutInflater.from(this.context).inflate(R.layout.solo_column_list_item, parent, false);
                return new ColumnContentViewHolder(view);
            default:
                // Only the types 0 and 1 produced by getItemViewType get a holder; any other value
                // returns null.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ChannelItemBean bean = items.get(position);
        if (bean == null) {
            return;
        }

        // The branch is chosen by the holder's class rather than the view type, so it follows what
        // onCreateViewHolder built.
        if (holder instanceof SpecifyHeaderViewHolder) {
            SpecifyHeaderViewHolder viewHolder = (SpecifyHeaderViewHolder) holder;
            viewHolder.titleView.setText(bean.getTitle());
            // Each header style has its own icon and day/night text color, and any other style
            // keeps the holder's previous icon and color.
            if ("recom".equals(bean.getViewFromStyle())) {
                viewHolder.iconView.setImageResource(R.drawable.solo_label_specify_recom);
                viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.day_F54343_night_CB3D3D));
            } else if ("total".equals(bean.getViewFromStyle())) {
                viewHolder.iconView.setImageResource(R.drawable.solo_label_specify_total);
                viewHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.day_FF7900_night_C65E00));
            }
        } else if (holder instanceof ColumnContentViewHolder) {
            final ColumnContentViewHolder viewHolder = (ColumnContentViewHolder) holder;
            // The default image is set first so that a recycled holder does not show the previous
            // row's logo while the new one loads, and solo_logo covers both the placeholder and
            // error cases.
            ChannelItemBinder.loadDefaultImage(viewHolder.logoView);
            // A new recorder is made on each bind and shared by the click listener and
            // recordTouchXY, so the tap reports the touch point on this row.
            final AdClickPositionRecorder adClickPositionRecorder = new AdClickPositionRecorder();
            viewHolder.nameView.setText(bean.getColumnName());
            ImageLoadOption.Builder builder = new ImageLoadOption.Builder(this.context, bean.getColumnLogo())
                    .placeholder(R.drawable.solo_logo)
                    .error(R.drawable.solo_logo)
                    .target(viewHolder.logoView);
            ImageLoader.loadImage(builder.build());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    CommentEffectHelper.openItem(SoloColumnListAdapter.this.context, bean, viewHolder.nameView, SoloColumnListAdapter.this.channel, viewHolder.itemView, position, adClickPositionRecorder);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // Touch tracking is attached to the same itemView that holds the click listener, so
            // the recorder holds the touch point by the time onClick runs.
            adClickPositionRecorder.recordTouchXY(viewHolder.itemView);
        }
    }

    /**
     * Header row views from solo_specify_header_item: icon and title text.
     */
    public static class SpecifyHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public SpecifyHeaderViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.icon);
            titleView = (TextView) v.findViewById(R.id.txt);
        }
    }

    /**
     * Column row views from solo_column_list_item: the logo image and the column name.
     */
    public static class ColumnContentViewHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView logoView;
        TextView nameView;

        public ColumnContentViewHolder(View v) {
            super(v);
            logoView = (GalleryListRecyclingImageView) v.findViewById(R.id.column_thumb);
            nameView = (TextView) v.findViewById(R.id.column_name);
        }
    }
}
