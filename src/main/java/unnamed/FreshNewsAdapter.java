/*
 * Shows fresh-news feeds in a list, using one layout for every row and binding each row through
 * the type-1 FreshlItemDelegate. Each bound row also reports a normal exposure. Share-menu actions
 * on a feed remove rows from the adapter's own items and then refresh the list.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsFeed;
import com.tortemex.news2.bean.statistics.NormalExposure;

import java.util.Iterator;

public class FreshNewsAdapter extends RenderAdapter<FreshNewsFeed> {
    /**
     * A do-nothing default, so the field is never null.
     */
    private FreshNewsCallback callback = new FreshNewsCallback() {};
    private int pageType;
    private String statKey;
    private Channel channel;
    private Args args;
    private InfoFlowUtils manager;

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public FreshNewsAdapter(Context context, int pageType, Channel channel) {
        super(context);
        this.pageType = pageType;
        this.channel = channel;
        manager = IfengNewsApp.getInstance().getDataCache();
    }

    /**
     * Shared with every bound delegate that is a FreshNewsItemAdapter, so removals made through
     * the share menu update this adapter.
     */
    private SharePopupWindow.FeedActionListener feedListener = new SharePopupWindow.FeedActionListener() {
        @Override
        public void onCommentRemoved(FreshNewsFeed feed) {
            getItems().remove(feed);
            FreshNewsAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onUserShielded(FreshNewsFeed feed) {
            // Removal goes through the iterator, so the loop can drop every feed with the shielded
            // user's guid without a concurrent modification error. Null guids match each other
            // under TextUtils.equals.
            for (Iterator<FreshNewsFeed> it = getItems().iterator(); it.hasNext(); ) {
                FreshNewsFeed f = it.next();
                if (TextUtils.equals(f.getGuid(), feed.getGuid())) {
                    it.remove();
                }
            }
            FreshNewsAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public int getLayoutId(int position) {
        // Every row uses the type-1 delegate's layout, whatever its position.
        return FreshlItemDelegate.createDelegate(1).getLayoutResId();
    }

    @Override
    public void bindView(View convertView, BaseViewHolder holder, int position) {
        FreshlItemDelegate delegate = FreshlItemDelegate.createDelegate(1);
        if (delegate instanceof FreshNewsItemAdapter) {
            ((FreshNewsItemAdapter) delegate).setShareListener(feedListener);
        }
        delegate.bindView(getContext(), convertView, position, getItemAt(position), pageType, channel);
        delegate.setArgs(args);

        reportItemExposure(position);
    }

    private void reportItemExposure(int position) {
        FreshNewsFeed item = getItemAt(position);
        if (item != null && item.getData() != null) {
            // With a stat key set, the document id is the key, an underscore and the comment id;
            // for example "k" and "42" give "k_42". Without a key it is just the comment id, and
            // feeds without data send nothing.
            String staticId = "";
            if (!TextUtils.isEmpty(statKey)) {
                staticId = statKey + "_" + item.getData().getComment_id();
            } else {
                staticId = item.getData().getComment_id();
            }
            // The exposure is labelled with the channel id, not the stat key.
            NormalExposure.newNormalExposure().addDocID(staticId).addPosition(position + "").addChannelStatistic(channel.getId())
                    .addPagetype(InfoFlowUtils.getPageType(item.getType()))
                    .start();
        }
    }

    public interface FreshNewsCallback {

    }
}
