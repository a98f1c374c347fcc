package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.news2.channel.entity.AbsListItem;

import java.util.List;

/**
 * List of location choices; every item builds and binds its own row.
 */
public class LocationListAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 8;

    private final List<AbsListItem> items;

    public LocationListAdapter(List<AbsListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).getItemViewType();
        return type >= 0 && type < VIEW_TYPE_COUNT ? type : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(position, convertView, parent);
    }
}
