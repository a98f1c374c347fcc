package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道新闻列表（ListView）的适配器：每条按其适配类型交给对应的 ChannelListDelegate
 * 用它的布局和 holder 绑定；条目上的操作（如删除）转给页面的 ItemActionListener。
 */
public class BaseChannelAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 64;

    protected Context context;
    protected Channel channel;
    private List<ChannelItemBean> items = new ArrayList<ChannelItemBean>();
    private ItemActionListener.Listener itemActionListener;
    /** Held here because delegates keep their listeners only weakly. */
    private final ChannelListDelegate.ActionListener delegateListener = new ChannelListDelegate.ActionListener() {
        @Override
        public void onAction(int channelPosition, int action, Object data) {
            if (itemActionListener != null) {
                itemActionListener.onItemAction(action, channelPosition, data);
            }
        }
    };
    private Fragment hostFragment;

    public BaseChannelAdapter(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
    }

    public void setItems(List<ChannelItemBean> items) {
        this.items = items == null ? new ArrayList<ChannelItemBean>() : items;
        notifyDataSetChanged();
    }

    /** Drops the items shown. */
    public void reset() {
        items = new ArrayList<ChannelItemBean>();
        notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener.Listener listener) {
        this.itemActionListener = listener;
    }

    /** The fragment whose list this adapter fills. */
    public void setHostFragment(Fragment fragment) {
        this.hostFragment = fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ((ChannelItemBean) getItem(position)).getAdapterType();
        return type >= 0 && type < VIEW_TYPE_COUNT ? type : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChannelItemBean item = (ChannelItemBean) getItem(position);
        ChannelListDelegate delegate = ChannelListDelegate.getDelegate(getItemViewType(position));
        if (delegate == null) {
            delegate = ChannelListDelegate.getDelegate(ChannelItemBean.TYPE_NORMAL);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(delegate.getLayoutResId(), parent, false);
        }
        delegate.setListener(channel, delegateListener);
        delegate.bindView(context, convertView, position, item, channel);
        return convertView;
    }
}
