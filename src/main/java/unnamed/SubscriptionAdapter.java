package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;

public class SubscriptionAdapter extends ListAdapter2<SubscriptionCategoryInfo> {

    private SubscriptionListener listener;

    public SubscriptionAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from each item and must be below 4, matching getViewTypeCount.
        return ((SubscriptionCategoryInfo) getItem(position)).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    protected int getLayoutId(int position) {
        // The layout and the binding both come from the delegate for the same type, so they stay
        // paired.
        return CommentItemDelegate.forType(getItemViewType(position))
                .getLayoutResId();
    }

    @Override
    protected void bindView(int position, View convertView) {
        CommentItemDelegate
                .forType(((SubscriptionCategoryInfo) getItem(position)).getAdapterType())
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
        // Each call loads a new Animation, so views animating at once do not share one instance.
        return AnimationUtils.loadAnimation(context, R.anim.subs_check_success_alpha);
    }
}
