/*
 * Turns a list of AddFriendsItem rows into views by handing each row to the BaseItemDelegate
 * chosen from that item's adapter item type, which supplies both the layout and the binding.
 * During binding the adapter passes itself to the delegate, so the delegate can send load-more,
 * avatar and button events back through the public forwarding methods. Those methods pass each
 * event on to the single registered listener, or drop it when no listener is set.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.bean.AddFriendsItem;

public class AddFriendsAdapter extends ListAdapter2<AddFriendsItem> {
    public interface OnItemActionListener {
        void onLoadMore();

        void onItemAvatarClick(int position, AddFriendsItem item, ImageView avatarView);

        void onItemButtonClick(int position, AddFriendsItem item, ImageView avatarView);
    }

    private OnItemActionListener listener;
    private Activity activity;

    public AddFriendsAdapter(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public int getItemViewType(int position) {
        final int viewType;
        AddFriendsItem item = getItem(position);
        viewType = item.getAdapterItemType();
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0 to getViewTypeCount() -
        // 1, so item types must stay within 0 to 2.
        return 3;
    }

    @Override
    protected int getLayoutId(int position) {
        int itemViewType = getItemViewType(position);
        // Layout and binding use the same type-to-delegate lookup, so a recycled view always
        // reaches a delegate that knows its layout.
        return BaseItemDelegate.forType(itemViewType).getLayoutResId();
    }

    @Override
    protected void bindView(int position, View view) {
        int itemViewType = getItemViewType(position);

        BaseItemDelegate.forType(itemViewType).bindView(activity, view, this, position, getItem(position));
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void loadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void onItemAvatarClick(int position, AddFriendsItem item, ImageView avatarView) {
        if (listener != null) {
            listener.onItemAvatarClick(position, item, avatarView);
        }
    }

    public void onItemButtonClick(int position, AddFriendsItem item, ImageView avatarView) {
        if (listener != null) {
            listener.onItemButtonClick(position, item, avatarView);
        }
    }
}
