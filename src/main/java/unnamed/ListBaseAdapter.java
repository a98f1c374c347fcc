package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltavia.view.PageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: each row is inflated from the layout the subclass names for
 * its position and then handed to bindView; rows are reused as ListView hands them back.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter implements PageListView.PageAdapter<Object> {

    protected Context mContext;
    protected List<T> items = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract int getLayoutId(int position);

    protected abstract void bindView(int position, View convertView);

    /** Shows the given items instead of the current ones; null shows none. */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /** A page the list's page loader delivered: its items are appended to the shown ones. */
    @Override
    @SuppressWarnings("unchecked")
    public void addPage(Object page) {
        if (page instanceof List) {
            items.addAll((List<T>) page);
            notifyDataSetChanged();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutId = getLayoutId(position);
        // A row made from another layout cannot be reused for this position.
        if (convertView == null || !Integer.valueOf(layoutId).equals(convertView.getTag(layoutId))) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            convertView.setTag(layoutId, layoutId);
        }
        bindView(position, convertView);
        return convertView;
    }
}
