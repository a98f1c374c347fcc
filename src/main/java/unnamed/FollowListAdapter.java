/*
 * Shows followed users and fans in one list; SubscribeItemDelegate picks the layout and does the
 * binding according to each bean's adapter type.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.tortemex.news2.bean.FollowItemBean;

public class FollowListAdapter extends ListAdapter2<FollowItemBean> {

    /**
     * Kept as an Activity because the delegates bind against an Activity, not a plain Context.
     */
    private Activity activity;
    
    public FollowListAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The value is also the delegate key and must stay within 0..1 to match getViewTypeCount.
        return getItem(position).getAdapterType();
    }

    @Override
    public int getViewTypeCount() {
        // The bean's two types: 0 for a followed user, 1 for a fan.
        return 2;
    }

    @Override
    protected int getLayoutId(int position) {
        return SubscribeItemDelegate.forType(getItemViewType(position)).getLayoutResId();
    }

    @Override
    protected void bindView(int position, View v) {
        SubscribeItemDelegate.forType(getItemViewType(position)).bindView(activity, v, this, position, getItem(position));
    }

}
