/*
 * Places one shared third-party ad view into a third-ad row. It then binds that view through
 * ChannelThirdAdAdapter with a ChannelItemBean copied from the bean's ad fields and link.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.bean.HourRewardRecommendBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

public class ThirdAdBinder implements HourRewardAdapter.ItemBinder {

    /**
     * Created once per binder, so every third-ad row reuses this single view and holder.
     */
    private ChannelAdHolder adHolder;
    private ChannelThirdAdAdapter adapter;

    public ThirdAdBinder(Context context) {
        adapter = new ChannelThirdAdAdapter();
        View adView = View.inflate(context, adapter.getLayoutResId(), null);
        adHolder = new ChannelAdHolder(adView);
    }

    @Override
    public void bind(Activity activity, RecyclerView.ViewHolder holder, HourRewardRecommendBean data, int position) {
        // Holders of other types are left untouched.
        if (holder instanceof HourRewardAdapter.ThirdAdViewHolder) {
            HourRewardAdapter.ThirdAdViewHolder thirdAdHolder = (HourRewardAdapter.ThirdAdViewHolder) holder;
            thirdAdHolder.container.removeAllViews();
            View view = adHolder.getItemView();
            // A view can have only one parent, so it is first detached from the row that showed it
            // before; at most one row shows the ad at a time.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            thirdAdHolder.container.addView(view);

            ChannelItemBean chBean = new ChannelItemBean();
            chBean.setType(data.getType());
            chBean.setPid(data.getPid());
            chBean.setIsSDK(data.getIsSDK());
            chBean.setThirdAdId(data.getThirdAdId());
            chBean.setThirdPid(data.getThirdPid());
            chBean.setAdFrom(data.getAdFrom());

            Extension extension = new Extension();
            // data.getLink() must be non-null here; only the pv and async click URLs are carried
            // over.
            extension.setPvurl(data.getLink().getPvurl());
            extension.setAsync_click(data.getLink().getAsync_click());

            chBean.setLink(extension);
            adapter.bindItem(activity, thirdAdHolder.container, adHolder, position, chBean, null);
        }
    }
}
