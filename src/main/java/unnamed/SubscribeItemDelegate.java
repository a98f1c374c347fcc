/*
 * Keeps one follow-list delegate per view type in a static SparseArray and binds rows through it
 * with the FollowListAdapter, reusing the holder stored in each row's tag.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public abstract class SubscribeItemDelegate<T extends BaseViewHolder> {

    protected static SparseArray<SubscribeItemDelegate> delegates = new SparseArray<SubscribeItemDelegate>();

    public static SubscribeItemDelegate forType(int viewType) {
        SubscribeItemDelegate delegate = delegates.get(viewType);

        if (delegate == null) {
            switch (viewType) {
                case 100:
                    delegate = new FollowItemAdapter();
                    break;
                case 101:
                    delegate = new FansDelegate();
                    break;
                // Any type besides 100 and 101 gets a FollowItemAdapter stored under its own
                // number, separate from the one for 100.
                default:
                    delegate = new FollowItemAdapter();
                    break;
            }
            delegates.append(viewType, delegate);
        }

        return delegate;
    }

    public abstract int getLayoutResId();

    public void bindView(Context context, View rootView, FollowListAdapter adapter, int position,
            Object data) {
        // Holder built once per inflated view; the view must come from this delegate's layout for
        // the cast in bindItem to hold.
        BaseViewHolder holder = (BaseViewHolder) rootView.getTag();
        if (holder == null) {
            holder = createViewHolder(rootView);
            rootView.setTag(holder);
        }

        bindItem(context, rootView, adapter, (T) holder, position, data);
    }

    protected abstract void bindItem(Context context, View rootView, FollowListAdapter adapter,
            T holder, int position, Object data);

    protected abstract T createViewHolder(View rootView);
}
