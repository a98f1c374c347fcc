/*
 * Base adapter for a paged ListView that holds a list of items and leaves layout choice and
 * binding to subclasses. getView inflates a layout only when no view is offered for reuse, then
 * always binds, so a reused view keeps its previous content until bindView overwrites it. addPage
 * appends through addItems, which does nothing until setItems has supplied a list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltavia.view.PageListView;

import java.util.List;

public abstract class ListAdapter2<T> extends BaseAdapter implements PageListView.PageAdapter {
    protected Context context;
    protected List<T> items;

    protected abstract void bindView(int i, View view);

    protected abstract int getLayoutId(int i);

    public void addPage(Object obj) {
        addItems((List) obj);
    }

    public List<T> getItems() {
        return this.items;
    }

    public ListAdapter2(Context context) {
        this.context = context;
    }

    public void setItems(List<T> list) {
        this.items = list;
    }

    public int getCount() {
        return this.items.size();
    }

    public T getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // The row position doubles as its id, so an item's id changes when rows are inserted
        // before it.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(getLayoutId(i), null);
        }
        bindView(i, view);
        return view;
    }

    public void addItems(List<T> list) {
        // The instanceof check rejects only null here; new items are appended into the existing
        // list in place.
        if ((list instanceof List) && this.items != null) {
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }
}
