/*
 * Adapter for a fresh-news feed that renders every row through one item delegate. When a bound row
 * is a feed entry with data, it also records an exposure statistic for it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.statistics.NormalExposure;

public class FreshNewsAdapter2 extends RenderAdapter<FreshNewsBean> {
    private int channelIndex;
    private Channel channel;
    private Args args;

    public FreshNewsAdapter2(Context context, int channelIndex, Channel channel, Args args) {
        super(context);
        this.channelIndex = channelIndex;
        this.channel = channel;
        this.args = args;
    }

    @Override
    public int getLayoutId(int type) {
        // Every view type maps to the same layout, taken from the delegate created with argument
        // 1.
        return FreshlItemDelegate.createDelegate(1).getLayoutResId();
    }

    @Override
    public void bindView(View view, BaseViewHolder holder, int position) {
        FreshlItemDelegate delegate = FreshlItemDelegate.createDelegate(1);
        // The delegate receives the row's item, the channel index and the channel, and then the
        // shared Args.
        delegate.bindView(getContext(), view, position, getItemAt(position), channelIndex, channel);
        delegate.setArgs(args);

        AdapterItem2 item = getItemAt(position);
        // Only FreshNewsFeed items with non-null data are logged. Logging happens on every bind,
        // so a row that is bound again is logged again.
        if (item instanceof FreshNewsFeed) {
            final FreshNewsFeed tmp = (FreshNewsFeed) item;

            if (tmp != null && tmp.getData() != null) {
                // The exposure doc id is the comment id prefixed with freshl_. The position is
                // sent as a string, and a null Args gives an empty token.
                String id = "freshl_" + tmp.getData().getComment_id();
                NormalExposure.newNormalExposure()
                        .addDocID(id)
                        .addPosition("" + position)
                        .addChannelStatistic(channel.getId())
                        .addXtoken(args == null ? "" : args.getXToken())
                        .addPagetype(InfoFlowUtils.getPageType(tmp.getType()))
                        .start();
            }
        }
    }
}
