/*
 * Binds one row of the user's own subscriptions: name, the latest document title, a formatted
 * creation date, a new-update marker and a logo. bindItem casts the holder and hands it to the
 * bindMySubscription hook, which subclasses can override together with newHolder. A row without a
 * logo URL gets a square letter logo generated from its name instead of a downloaded image.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;

public class MySubscriptionAdapter extends CommentItemDelegate {

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    @Override
    protected void bindItem(Context context, View view, SubscriptionAdapter adapter, BaseViewHolder holder, int position, Object item) {
        // The holder must be a ChannelSubHolder, which newHolder provides unless an override
        // returns another type.
        bindMySubscription(context, view, adapter, (ChannelSubHolder) holder, position, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mysub_list_item;
    }

    /**
     * Hook function. Override this funtion to create another view holder implements.
     *
     * @return ChannelSubHolder
     */
    protected ChannelSubHolder newHolder(View view) {
        return new ChannelSubHolder(view);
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
    protected void bindMySubscription(Context context, View view, SubscriptionAdapter adapter, ChannelSubHolder holder, int position, Object item) {
        ChannelItemBinder.loadImageWithMode(context, holder.thumbnail);
        ChannelItemBinder.loadImageWithMode(context, holder.thumbnailBg);

        if (AppConfig.isNightMode) {
            holder.shade.setImageResource(R.drawable.sub_shade_night);
        } else {
            holder.shade.setImageResource(R.drawable.sub_shade);
        }

        if (item != null) {
            SubscriptionCategoryInfo categoryInfo = (SubscriptionCategoryInfo) item;
            holder.name.setText(categoryInfo.getName());
            holder.description.setText(categoryInfo.getLastDocName());
            // formatDate is only called with a non-empty cTime; with an empty one the time view's
            // text is left as it is.
            if (!TextUtils.isEmpty(categoryInfo.getcTime())) {
                String date = TimeFormatUtil.formatDate(categoryInfo.getcTime());
                holder.time.setText(date);
            }
            // A pending update recorded for this id shows the new icon; the document count view is
            // hidden in both branches.
            if (SubscribeManager.getNewUpdate(categoryInfo.getId()) != null) {
                holder.docNum.setVisibility(View.GONE);
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newIcon.setVisibility(View.GONE);
                holder.docNum.setVisibility(View.GONE);
            }

            String logoStr = categoryInfo.getLogo();
            // For an empty logo the URL is still set, and the name is stored as the tag. A square
            // letter logo built from the name then replaces the image, and the background is
            // hidden.
            if (TextUtils.isEmpty(logoStr)) {
                holder.thumbnail.setImageUrl(logoStr);
                holder.thumbnail.setTag(categoryInfo.getName());
                holder.thumbnail.setImageBitmap(LetterLogoGenerator.getInstance().createSquareLogo(categoryInfo.getName()));
                holder.thumbnailBg.setVisibility(View.GONE);
            } else {
                holder.thumbnailBg.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageUrl(logoStr);
            }
        }
    }
}
