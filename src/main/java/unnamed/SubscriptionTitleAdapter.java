package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;

/**
 * Binds a category header row that only shows a title and takes no clicks.
 */
public class SubscriptionTitleAdapter extends CommentItemDelegate {

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    @Override
    protected void bindItem(Context context, View view, SubscriptionAdapter adapter, BaseViewHolder holder, int position, Object item) {
        bindTitle(context, view, adapter, (SubsCateHolder) holder, position, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ifeng_subs_cate_title;
    }

    /**
     * Hook function. Override this funtion to create another view holder implements.
     *
     * @return SubsCateHolder
     */
    protected SubsCateHolder newHolder(View view) {
        return new SubsCateHolder(view);
    }

    /**
     * Hook function. Override this funtion to bind data.
     *
     * @param context   context
     * @param view      item view
     * @param adapter   adapter
     * @param holder    user defined view holder
     * @param position  position
     * @param item      item
     */
    protected void bindTitle(Context context, View view, SubscriptionAdapter adapter, SubsCateHolder holder, int position, Object item) {
        // A null item leaves the recycled row's clickability and title text unchanged.
        if (item != null) {
            // Both the row and the title are made non-clickable, so a header does not respond to
            // taps.
            view.setClickable(false);
            SubscriptionCategoryInfo info = (SubscriptionCategoryInfo) item;
            holder.title.setText(info.getCateTile());
            holder.title.setClickable(false);
        }
    }
}
