/*
 * Base for add-friends row delegates. forType creates one delegate per view type on first request
 * and keeps it in a static SparseArray for the life of the process; any unknown type gets a
 * person-row delegate stored under its own number. bindView then reuses the holder kept in the
 * row's tag before calling the subclass's bindItem.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tortemex.news2.bean.AddFriendsItem;

public abstract class BaseItemDelegate<T extends BaseViewHolder> {

    protected static SparseArray<BaseItemDelegate> delegates = new SparseArray<BaseItemDelegate>();

    public static BaseItemDelegate forType(int viewType) {
        BaseItemDelegate delegate = delegates.get(viewType);

        if (delegate == null) {
            switch (viewType) {
                case AddFriendsItem.TYPE_TIP:
                    delegate = new AddFriendsContentDelegate.AddFriendsTipDelegate();
                    break;
                case AddFriendsItem.TYPE_HEAD:
                    delegate = new AddFriendsContentDelegate.AddFriendsHeadDelegate();
                    break;
                case AddFriendsItem.TYPE_PERSON:
                default:
                    delegate = new AddFriendsContentDelegate();
                    break;
            }
            delegates.append(viewType, delegate);
        }

        return delegate;
    }

    public abstract int getLayoutResId();

    public void bindView(Context context, View rootView, AddFriendsAdapter adapter, int position,
                         Object data) {
        // The holder is built once per inflated view and cached in its tag. rootView must come
        // from this delegate's layout, because a holder of the wrong class fails with a
        // ClassCastException when bindItem receives it.
        BaseViewHolder holder = (BaseViewHolder) rootView.getTag();
        if (holder == null) {
            holder = createViewHolder(rootView);
            rootView.setTag(holder);
        }

        bindItem(context, rootView, adapter, (T) holder, position, data);
    }

    protected abstract void bindItem(Context context, View rootView, AddFriendsAdapter adapter,
            T holder, int position, Object data);

    protected abstract T createViewHolder(View rootView);
}
