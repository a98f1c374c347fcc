package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.news2.channel.entity.AbsVideoListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 视频详情页的列表：信息、往期视频、相关视频、评论等各行由条目自己给出布局并绑定；
 * 适配器记住正在播放的视频和它所在的行，最后点过的行也是评论弹窗的锚点。
 */
public class VideoDetailAdapter extends BaseAdapter {

    private final Context context;
    private List<AbsVideoListItem> items = new ArrayList<AbsVideoListItem>();
    private final VideoViewHolder viewHolder = new VideoViewHolder();
    private int playingPosition = -1;
    private View playingView;
    /** The layout each row view was inflated from: rows of one view type may use different layouts. */
    private final Map<View, Integer> rowLayouts = new WeakHashMap<View, Integer>();

    public VideoDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AbsVideoListItem> items) {
        this.items = items == null ? new ArrayList<AbsVideoListItem>() : items;
        notifyDataSetChanged();
    }

    public void setPlayingId(String playingId) {
        viewHolder.setPlayingId(playingId);
        notifyDataSetChanged();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    public void setPlayingView(View view) {
        this.playingView = view;
        if (view != null) {
            view.setSelected(true);
        }
    }

    /** Unmarks the row that was playing. */
    public void resetPlayingView() {
        if (playingView != null) {
            playingView.setSelected(false);
        }
    }

    /** The row tapped last, where a popup for it is anchored. */
    public View getAnchorView() {
        return playingView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return AbsVideoListItem.ItemType.TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).getItemViewType();
        return type >= 0 && type < AbsVideoListItem.ItemType.TYPE_COUNT ? type : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsVideoListItem item = items.get(position);
        Integer layout = convertView == null ? null : rowLayouts.get(convertView);
        if (layout == null || layout != item.getResource()) {
            convertView = LayoutInflater.from(context).inflate(item.getResource(), parent, false);
            rowLayouts.put(convertView, item.getResource());
        }
        item.renderConvertView(convertView, viewHolder, position, "video");
        return convertView;
    }
}
