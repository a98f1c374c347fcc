/*
 * Lists subscription categories in up to four row kinds. CommentItemDelegate is chosen per row
 * from the item's adapter type and supplies both the layout and the binding. Row height, page id
 * and the listeners are kept here behind getters. The delegate receives this adapter in bindView,
 * so it can reach them. appendItems adds further pages and notifies after each one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;

public class SubscriptionAdapter extends ListAdapter2<SubscriptionCategoryInfo> {

    private SubscriptionListener listener;

    /**
     * This constructor leaves itemHeight at 0 and pageId and both listeners null.
     */
    public SubscriptionAdapter(Context ctx) {
        super(ctx);
    }

    private int itemHeight;
    private String pageId;
    private OnSubscriptionStateListener stateListener;
    private OnSubscriptionChangedListener changedListener;

    /**
     * An adapter for a subscription category list: rows itemHeight high, for the page pageId;
     * the listeners hear when "my subscriptions" must change and when a subscription changed.
     */
    public SubscriptionAdapter(Context ctx, int itemHeight, String pageId, OnSubscriptionStateListener stateListener,
            OnSubscriptionChangedListener changedListener) {
        super(ctx);
        this.itemHeight = itemHeight;
        this.pageId = pageId;
        this.stateListener = stateListener;
        this.changedListener = changedListener;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public String getPageId() {
        return pageId;
    }

    public OnSubscriptionStateListener getStateListener() {
        return stateListener;
    }

    public OnSubscriptionChangedListener getChangedListener() {
        return changedListener;
    }

    /** Adds a further page of rows. */
    public void appendItems(java.util.List<SubscriptionCategoryInfo> list) {
        // When there is no list yet, the first page goes through setItems. A null page is skipped,
        // but notifyDataSetChanged still runs.
        if (items == null) {
            setItems(list);
        } else if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Told when "my subscriptions" must be shown again (true) after an unsubscription. */
    public interface OnSubscriptionStateListener {
        void updateMyCategory(boolean unSubscribe);
    }

    /** Told when a subscription was added or removed. */
    public interface OnSubscriptionChangedListener {
        void onSubscriptionChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's adapter type must lie from 0 to 3, since BaseAdapter requires view types
        // below getViewTypeCount.
        return getItem(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    protected int getLayoutId(int position) {
        return CommentItemDelegate.forType(getItemViewType(position))
                .getLayoutResId();
    }

    @Override
    protected void bindView(int position, View convertView) {
        // Layout and binding use the same item type, so the delegate that binds the row also chose
        // its layout.
        CommentItemDelegate
                .forType(getItem(position).getAdapterType())
                .bindView(context, convertView, this, position,
                        getItem(position));
    }

    public SubscriptionListener getListener() {
        return listener;
    }

    public void setListener(SubscriptionListener listener) {
        this.listener = listener;
    }

    public interface SubscriptionListener {

        void onComplete();
    }

    /**
     * 创建动画
     */
    public Animation createCheckAnimation() {
        // Each call loads a new Animation instance.
        return AnimationUtils.loadAnimation(context, R.anim.subs_check_success_alpha);
    }
}
