/*
 * RecyclerView adapter for a row of live channel entries, each showing a name and an icon, with
 * one selected position drawn in a highlight color and a visible living icon. It keeps its own
 * copy of the entries. Each bind tags the item view with its bean and its position, and reports an
 * exposure event. Item clicks are forwarded to a listener set from outside, which can read those
 * tags to learn what was tapped. Neither setLiveInfos nor setSelectedPosition refreshes the list,
 * so the caller must notify after changing them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.video_module.domain.LiveInfo;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class LiveHeaderAdapter extends RecyclerView.Adapter<LiveHeaderAdapter.LiveHeaderHolder> {
    /**
     * The adapter's own list: the constructor and setLiveInfos copy entries into it, so later
     * changes to the caller's list do not show up here.
     */
    private List<LiveInfo.LiveInfoBean> liveInfos;
    private View.OnClickListener itemClickListener;
    private int selectedPosition = 0;
    private String channelTag;

    /**
     * A null list throws from addAll, because ArrayList.addAll does not accept null.
     */
    public LiveHeaderAdapter(List<LiveInfo.LiveInfoBean> liveInfos) {
        this.liveInfos = new ArrayList<>();
        this.liveInfos.addAll(liveInfos);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents without notifying; the caller must call notifyDataSetChanged for the
     * change to appear.
     */
    public void setLiveInfos(List<LiveInfo.LiveInfoBean> liveInfos) {
        this.liveInfos.clear();
        this.liveInfos.addAll(liveInfos);
    }

    @Override
    public int getItemCount() {
        return liveInfos != null ? liveInfos.size() : 0;
    }

    public LiveInfo.LiveInfoBean getLiveInfo(int position) {
        return liveInfos.get(position);
    }

    @Override
    public LiveHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_module_tv_live_header_item,
                parent, false);
        // The wrapper is attached once per created view and reads itemClickListener at click time,
        // so a listener set after the views exist still receives the clicks.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return new LiveHeaderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LiveHeaderHolder holder, int position) {
        final LiveInfo.LiveInfoBean info = getLiveInfo(position);
        String name = info.cName;
        String icon = info.img490_490;

        holder.nameView.setText(name);
        // An empty icon URL clears the drawable, so a recycled holder does not keep showing the
        // previous entry's icon.
        if (!TextUtils.isEmpty(icon)) {
            holder.icon.setImageUrl(icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        // The bean goes in the default tag and the position in the tag keyed by
        // R.id.video_tv_name; the forwarded click listener can read both from the clicked view.
        holder.itemView.setTag(info);
        holder.itemView.setTag(R.id.video_tv_name, position);
        int colorId;
        // Highlighting depends only on selectedPosition, which starts at 0, so the first entry is
        // highlighted until the caller selects another.
        boolean isLiving = selectedPosition == position;
        colorId = R.color.video_module_main_title_night;
        if (isLiving) {
            colorId = R.color.video_module_live_title_day;
        }
        holder.nameView.setTextColor(holder.itemView.getResources().getColor(colorId));
        holder.livingIcon.setVisibility(isLiving ? View.VISIBLE : View.GONE);
        // The exposure is reported on every bind, including rebinding after scrolling. For
        // position 3 with title "abc", the doc id is "video_abc" and the position is "0_3".
        NormalExposure.newNormalExposure().addDocID("video_" + info.title).addPosition("0_" + position)
                .addChannelStatistic(channelTag).addEditorType("editor").addPagetype(InfoFlowUtils.getPageType
                ("phvideo")).start();
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only stores the index; rows change color only after the caller triggers a rebind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    /**
     * Looks up the three child views once per created item view, so binding does not search the
     * view tree again.
     */
    public static class LiveHeaderHolder extends RecyclerView.ViewHolder {
        private GalleryListRecyclingImageView icon;
        private ImageView livingIcon;
        private TextView nameView;

        private LiveHeaderHolder(View itemView) {
            super(itemView);
            icon = (GalleryListRecyclingImageView) itemView.findViewById(R.id.video_tv_icon);
            livingIcon = (ImageView) itemView.findViewById(R.id.video_tv_icon_living);
            nameView = (TextView) itemView.findViewById(R.id.video_tv_name);
        }
    }
}
