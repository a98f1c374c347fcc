package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.FollowItemBean;

/**
 * Binds follow-list rows; newHolder and bindFansItem are the override points for subclasses.
 */
class FollowItemAdapter extends SubscribeItemDelegate {

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    @Override
    protected void bindItem(Context context, View view, FollowListAdapter adapter, BaseViewHolder holder, int position, Object item) {
        // The cast holds only while newHolder returns a FansCheckHolder, which its return type
        // guarantees.
        bindFansItem(context, view, adapter, (FansCheckHolder) holder, position, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ifeng_fans_layout;
    }

    /**
     * Hook function. Override this funtion to create another view holder implements.
     *
     * @return FansCheckHolder
     */
    protected FansCheckHolder newHolder(View view) {
        return new FansCheckHolder(view);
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
    protected void bindFansItem(Context context, View view, FollowListAdapter adapter, FansCheckHolder holder, int position, Object item) {
        // A null item leaves the recycled row showing its previous content.
        if (item != null) {
            fillFollowItem(context, holder, (FollowItemBean) item);
        }
    }

    private void fillFollowItem(Context context, FansCheckHolder holder, FollowItemBean data) {
        ChannelItemBinder.loadImageWithMode(context, holder.thumbnail);
        // The icon is shown only for a type of exactly "weMedia"; a null type hides it.
        holder.weMediaIcon.setVisibility(TextUtils.equals(data.getType(), "weMedia") ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(View.GONE);

        holder.name.setText(data.getName());
        holder.description.setText(data.getDesc());
        holder.thumbnail.setImageUrl(data.getLogo());
        // An empty logo falls back to a square letter logo built from the name, and the name is
        // kept as the view's tag.
        if (TextUtils.isEmpty(data.getLogo())) {
            holder.thumbnail.setTag(data.getName());
            holder.thumbnail.setImageBitmap(LetterLogoGenerator.getInstance().createSquareLogo(data.getName()));
        }
    }
}
