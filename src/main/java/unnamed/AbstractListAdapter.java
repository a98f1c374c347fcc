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

    public abstract void load();
}
