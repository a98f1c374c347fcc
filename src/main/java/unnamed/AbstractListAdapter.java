package unnamed;

import android.content.Context;

/**
 * Adds a load hook to ListAdapter2. reset is a no-op unless overridden.
 */
public abstract class AbstractListAdapter<T> extends ListAdapter2<T> {
    public AbstractListAdapter(Context context) {
        super(context);
    }

    public void reset() {
        // do nothing
    }

    /** Empties the list. */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /** Shows the items again when the page comes back: their states may have changed meanwhile. */
    public void onResume() {
        notifyDataSetChanged();
    }

    public abstract void load();
}
