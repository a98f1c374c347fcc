/*
 * Shows every channel in a grid with a checkbox that says whether the channel should be cached for
 * offline reading, and writes each change straight into the Channel's offline-expected flag. The
 * constructor collects the channels already flagged into offlineChannels, skipping null channels
 * and channels without an id. Each checkbox listener then keeps that list in step as boxes are
 * toggled. Views are recycled through a holder stored in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.util.ArrayList;
import java.util.List;

public class OfflineChannelAdapter extends BaseAdapter {
    /**
     * Because bindView detaches the old listener before calling setChecked, rebinding a row never
     * adds to or removes from this list; only user toggles do.
     */
    private List<Channel> offlineChannels;
    private Context context;
    private List<Channel> channels;

    public OfflineChannelAdapter(Context context, List<Channel> channels) {
        offlineChannels = new ArrayList<Channel>();
        this.context = context;
        this.channels = channels;
        for (Channel channel : channels) {
            if (channel == null || TextUtils.isEmpty(channel.getId()))
                continue;
            if (channel.isOfflineExpected()) {
                offlineChannels.add(channel);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts every channel passed in, not only the ones marked for offline.
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public Channel getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.offline_cache_channel_griditem, parent, false);
        } else {
            view = convertView;
        }
        bindView(view, position);
        return view;
    }

    private void bindView(View view, final int position) {
        OfflineChannelAdapter.ChannelViewHolder holder = OfflineChannelAdapter.ChannelViewHolder.from(view);
        holder.titleView.setText(channels.get(position).getName());
        // 复用的视图仍带着旧位置的监听，先解除再设置勾选状态
        holder.checkBox.setOnCheckedChangeListener(null);
        if (getChannel(position).isOfflineExpected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // 复用的视图需先恢复可见
        holder.checkBox.setVisibility(View.VISIBLE);
        // The channel titled 头条 gets an invisible checkbox so it cannot be toggled, though its
        // flag is still read.
        if ("头条".equals(holder.titleView.getText())) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // position is fixed when the listener is created; a new listener replaces it on
                // every bind, so it always refers to the row currently shown.
                if (!isChecked) {
                    getChannel(position).setOfflineExpected(false);
                    offlineChannels.remove(channels.get(position));
                } else {
                    offlineChannels.add(channels.get(position));
                    getChannel(position).setOfflineExpected(true);
                }
            }
        });

    }

    public static class ChannelViewHolder {
        public TextView titleView;
        public CheckBox checkBox;

        public static OfflineChannelAdapter.ChannelViewHolder from(View view) {
            // The first call for a view looks up its children and caches them in the tag; later
            // calls reuse that cache.
            OfflineChannelAdapter.ChannelViewHolder holder = (OfflineChannelAdapter.ChannelViewHolder) view.getTag();
            if (holder == null) {
                holder = new OfflineChannelAdapter.ChannelViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.channel_cache_title);
                holder.checkBox = (CheckBox) view.findViewById(R.id.channel_cache_checkbox);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
