/*
 * Lists FM channel units in two view types: units whose isPay is "1" use the pay layout, all
 * others the normal one. Binding goes through an RmItemBinder told whether the unit is a pay item.
 * Pay rows also set their wide divider, and every bind sends an exposure report. With
 * buySiftEnabled, construction removes the buysift id from the data cache and the first pay row
 * hides its divider.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmChannelUnit;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.manager.ChannelId;

/**
 * FM频道列表adapter
 *
 */
public class FmPayChannelAdapter extends ListAdapter2<FmChannelUnit> {
    
    /**
     * The two view-type values; getViewTypeCount returns 2, so both must stay within 0..1.
     */
    private int normalItemType = 0;
    private int payItemType = 1;
    /**
     * Fixed at construction; it controls the divider of a pay row at position 0 and the cache
     * removal in the constructor.
     */
    private boolean buySiftEnabled = false;
    
    Channel channel;
    
    public FmPayChannelAdapter(Context context, Channel channel, boolean buySiftEnabled) {
        super(context);
        this.channel = channel;
        this.buySiftEnabled = buySiftEnabled;
        if (this.buySiftEnabled) {
            IfengNewsApp.getInstance().getDataCache().getChannelIds().remove(ChannelId.buysift.toString());
        }
    }

    @Override
    protected int getLayoutId(int position) {
        if (getItemViewType(position) == payItemType) {
            return R.layout.fm_pay_list_item_layout;
        }
        return R.layout.channel_list_rm_item;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an isPay value of "1" selects the pay layout; anything else, null included, is a
        // normal row.
        if ("1".equals(((FmChannelUnit) getItem(position)).getIsPay())) {
            return payItemType;
        }
        return normalItemType;
    }

    @Override
    protected void bindView(int position, View v) {
        // Uses the same test as getItemViewType, so the binder's flag always matches the layout
        // the row was inflated from.
        boolean isPurchased = "1".equals(((FmChannelUnit) getItem(position)).getIsPay());
        RmItemBinder binder = new RmItemBinder(isPurchased);
        binder.bindView(context, v, position, getItem(position), channel);
        // 付费栏目是通栏线
        if (isPurchased) {
            //如果是付费栏目、购买甄别开关打开、当前条目为第一条数据，不展示通栏线
            if (buySiftEnabled && position==0) {
                // Only pay rows reach here, so the divider is looked up in the pay layout. A pay
                // row at position 0 hides it only while buySiftEnabled is set; a pay row at
                // position 2 always shows it.
                v.findViewById(R.id.fm_divider_line_wide).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.fm_divider_line_wide).setVisibility(View.VISIBLE);
            }
        }
        reportExposure(getItem(position), position);
    }

    private void reportExposure(Object item, int position) {
        // Only FmChannelUnit items are reported. Node 42 gets the doc id "fmcard_42", and the page
        // type is derived from the source type.
        if (item instanceof FmChannelUnit) {
            FmChannelUnit bean = (FmChannelUnit) item;
            NormalExposure.newNormalExposure().addDocID("fmcard_" + bean.getNodeId()).addPosition("" + position)
                    .addChannelStatistic(channel.getId()).addPagetype(InfoFlowUtils.getPageType(bean.getSourceType())).start();
        }
    }
}
