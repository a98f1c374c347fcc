/*
 * Base ListView adapter over items that carry an adapter type, for pages delivered through
 * PageListView.PageAdapter. Subclasses supply the layout per position and bind each row; getView
 * inflates only when no view is offered for reuse and passes a null holder to bindView. A null
 * item list counts as zero rows, and addPage appends a page only after setItems has installed a
 * list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltavia.view.PageListView;

import java.util.List;

public abstract class RenderAdapter<T extends AdapterItem2> extends BaseAdapter implements PageListView.PageAdapter {
    protected Context context;
    private List<T> items;

    public abstract void bindView(View view, BaseViewHolder baseViewHolder, int i);

    public abstract int getLayoutId(int i);

    public Object getItem(int i) {
        return getItemAt(i);
    }

    public RenderAdapter(Context context) {
        if (context == null) {
            // Failing here keeps getView from inflating with a null context later.
            throw new NullPointerException("context must not null in this render");
        }
        this.context = context;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(this.context, getLayoutId(i), null);
        }
        bindView(view, null, i);
        return view;
    }

    public final void setItems(List<T> list) {
        this.items = list;
    }

    public final List<T> getItems() {
        return this.items;
    }

    protected final Context getContext() {
        return this.context;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public T getItemAt(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Both defer to BaseAdapter, whose defaults report one view type for all rows.
     */
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    public void addPage(Object obj) {
        if (obj instanceof List) {
            List list = (List) obj;
            // A page that arrives before setItems is dropped without notice.
            if (this.items != null) {
                this.items.addAll(list);
                notifyDataSetChanged();
            }
        }
    }
}
