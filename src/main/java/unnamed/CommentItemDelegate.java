/*
 * Picks one delegate per subscription-list view type and binds rows through it. forType creates
 * the delegate on first request and keeps it in a static SparseArray. bindView reuses the holder
 * kept in the row's tag before calling bindItem with the SubscriptionAdapter.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

public abstract class CommentItemDelegate<T extends BaseViewHolder> {

    protected static SparseArray<CommentItemDelegate> delegates
            = new SparseArray<CommentItemDelegate>();

    public static CommentItemDelegate forType(int viewType) {
        CommentItemDelegate delegate = delegates.get(viewType);

        if (delegate == null) {
            switch (viewType) {
                case 0:
                    delegate = new MySubscriptionAdapter();
                    break;
                case 1:
                    delegate = new CheckableSubscriptionAdapter();
                    break;
                case 2:
                    delegate = new SubscriptionTitleAdapter();
                    break;
                case 3:
                    delegate = new SubscriptionLiveAdapter();
                    break;
                // Types other than 0 to 3 get a MySubscriptionAdapter stored under their own
                // number, so type 7 and type 0 hold two separate instances.
                default:
                    delegate = new MySubscriptionAdapter();
                    break;
            }
            delegates.append(viewType, delegate);
        }

        return delegate;
    }

    public abstract int getLayoutResId();

    public void bindView(Context context, View rootView, SubscriptionAdapter adapter, int position,
            Object data) {
        // The holder is made once per inflated view; rootView must come from this delegate's
        // layout, or the cast in bindItem fails.
        BaseViewHolder holder = (BaseViewHolder) rootView.getTag();
        if (holder == null) {
            holder = createViewHolder(rootView);
            rootView.setTag(holder);
        }

        bindItem(context, rootView, adapter, (T) holder, position, data);
    }

    protected abstract void bindItem(Context context, View rootView, SubscriptionAdapter adapter,
            T holder, int position, Object data);

    protected abstract T createViewHolder(View rootView);
}
