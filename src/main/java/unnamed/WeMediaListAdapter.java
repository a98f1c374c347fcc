/*
 * Renders rows that all share one layout, each bound by a new FreshlItemDelegate made with
 * argument 2. After binding, the Args are passed to that delegate. For WeMediaItemBean rows it
 * then records a normal exposure with the document id, row position, channel id and recommendation
 * fields.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeMediaItemBean;
import com.tortemex.news2.bean.statistics.NormalExposure;

public class WeMediaListAdapter extends RenderAdapter<WeMediaItemBean> {

    private Channel channel;
    private Args args;

    public WeMediaListAdapter(Context context, Channel channel, Args args) {
        super(context);
        this.channel = channel;
        this.args = args;
    }

    @Override
    public int getLayoutId(int position) {
        // Ignores position, so every row shares the same layout.
        return FreshlItemDelegate.createDelegate(2).getLayoutResId();
    }

    @Override
    public void bindView(View convertView, BaseViewHolder holder, int position) {
        FreshlItemDelegate freshlItemDelegate = FreshlItemDelegate.createDelegate(2);
        freshlItemDelegate.bindView(getContext(), convertView, position, getItemAt(position), 2, channel);
        freshlItemDelegate.setArgs(args);

        AdapterItem2 item = getItemAt(position);
        if (item instanceof WeMediaItemBean) {
            WeMediaItemBean bean = (WeMediaItemBean) item;
            // The xtoken comes from Args rather than the bean and is empty when args is null;
            // channel must be non-null to supply the channel id.
            NormalExposure.newNormalExposure()
                    .addDocID(bean.getDocumentId())
                    .addPosition("" + position)
                    .addChannelStatistic(channel.getId())
                    .addEditorType(bean.getReftype())
                    .addRecomToken(bean.getRecomToken())
                    .addXtoken(args == null ? "" : args.getXToken())
                    .addSimid(bean.getSimId())
                    .addBsId(bean.getBs())
                    .addPagetype(InfoFlowUtils.getPageType(bean.getType()))
                    .start();
        }

    }

}
