package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The cells of the channel subscription grid: first the subscribed channels in their order, then
 * the channels not subscribed. It works on the lists it is given, so moving a cell reorders,
 * subscribes or unsubscribes the channel in those lists. Fixed channels keep their place.
 */
public class SubscriptionGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> subscribedNames;
    private ArrayList<String> otherNames;
    private ArrayList<String> fixedNames;
    private HashSet<String> editedNames;
    private HashSet<String> markedNames;

    private boolean editMode = false;
    private int dragPosition = -1;

    /**
     * @param subscribedNames the subscribed channels, in their order
     * @param otherNames      the channels not subscribed
     * @param fixedNames      channels that can neither move nor be unsubscribed
     * @param editedNames     collects the channels the user moves, subscribes or unsubscribes
     * @param markedNames     channels shown with the mark icon
     */
    public SubscriptionGridAdapter(Context context, ArrayList<String> subscribedNames, ArrayList<String> otherNames,
                                   ArrayList<String> fixedNames, HashSet<String> editedNames,
                                   HashSet<String> markedNames) {
        this.context = context;
        this.subscribedNames = subscribedNames != null ? subscribedNames : new ArrayList<String>();
        this.otherNames = otherNames != null ? otherNames : new ArrayList<String>();
        this.fixedNames = fixedNames != null ? fixedNames : new ArrayList<String>();
        this.editedNames = editedNames;
        this.markedNames = markedNames;
    }

    @Override
    public int getCount() {
        return subscribedNames.size() + otherNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannelName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getSubscribedCount() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The channel name at a cell; null outside the grid.
     */
    public String getChannelName(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        int subscribed = getSubscribedCount();
        return position < subscribed ? subscribedNames.get(position) : otherNames.get(position - subscribed);
    }

    /**
     * All names, subscribed ones first, as the cells show them.
     */
    public List<String> getChannelNames() {
        List<String> names = new ArrayList<String>(subscribedNames);
        names.addAll(otherNames);
        return names;
    }

    public int getSubscribedCount() {
        return subscribedNames.size();
    }

    /**
     * The first cell of the channels not subscribed.
     */
    public int getUnsubscribedStart() {
        return subscribedNames.size();
    }

    public boolean isFixedChannel(int position) {
        return position >= 0 && position < getSubscribedCount() && fixedNames.contains(subscribedNames.get(position));
    }

    /**
     * A dragged cell may land on any subscribed cell that is not fixed.
     */
    public boolean canMoveTo(int position) {
        return position >= 0 && position < getSubscribedCount() && !isFixedChannel(position);
    }

    public boolean isSubscriptionFull() {
        return AppConfig.subscriptionBean != null && AppConfig.subscriptionBean.isChannelUpperLimit();
    }

    /**
     * Moves the channel at from to the cell to. Within the subscribed cells this reorders; to the
     * unsubscribed start it unsubscribes; with subscribe set it takes a channel not subscribed to
     * the end of the subscribed ones.
     */
    public boolean moveChannel(int from, int to, boolean subscribe) {
        String name = getChannelName(from);
        if (name == null || isFixedChannel(from)) {
            return false;
        }
        int subscribed = getSubscribedCount();
        if (subscribe) {
            if (from < subscribed) {
                return false;
            }
            otherNames.remove(from - subscribed);
            subscribedNames.add(Math.min(Math.max(to, 0), subscribedNames.size()), name);
        } else if (from < subscribed && to >= subscribed) {
            subscribedNames.remove(from);
            otherNames.add(Math.min(to - subscribed, otherNames.size()), name);
        } else if (from < subscribed && to < subscribed) {
            subscribedNames.remove(from);
            subscribedNames.add(to, name);
        } else {
            return false;
        }
        if (editedNames != null) {
            editedNames.add(name);
        }
        storeChannels(name, from < subscribed, subscribe);
        return true;
    }

    /**
     * Writes the move through the channel store, as the channel list's editor (ChannelListAdapter)
     * does: a channel taken in becomes a default channel (is_from 1 when it came from the recommended
     * ones), one taken out goes to the more channels, and the subscribed ones are numbered in order.
     */
    private void storeChannels(String name, boolean wasSubscribed, boolean subscribe) {
        if (AppConfig.subscriptionBean == null) {
            return;
        }
        HashMap<String, Channel> channels = AppConfig.subscriptionBean.getChannels();
        Channel channel = channels.get(name);
        ChannelManager channelManager = new ChannelManager();
        if (channel != null && subscribe) {
            ContentValues values = new ContentValues();
            values.put("ch_type", "default_channel");
            values.put("is_from", "recom_channel".equals(channel.getChType()) ? 1 : 0);
            values.put("is_new", 1);
            channelManager.updateChannelByChannelId(channel.getId(), values);
            channel.setChType("default_channel");
        } else if (channel != null && wasSubscribed && !subscribedNames.contains(name)) {
            channelManager.deleteDefaultChannelToMoreDb(channel);
        }
        ArrayList<Channel> ordered = new ArrayList<Channel>();
        for (String subscribedName : subscribedNames) {
            Channel sub = channels.get(subscribedName);
            if (sub != null) {
                sub.setOrder(ordered.size());
                ordered.add(sub);
            }
        }
        channelManager.batchUpdateOrder(ordered);
    }

    /**
     * The cell being dragged shows empty; -1 for none.
     */
    public void setDragPosition(int position) {
        this.dragPosition = position;
    }

    public void onDragFinished(int from, int to) {
        dragPosition = -1;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void release() {
        context = null;
        editedNames = null;
        markedNames = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean subscribed = position < getSubscribedCount();
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(subscribed
                    ? R.layout.subscription_channel_mysub_item : R.layout.subscription_channel_more_item, parent, false);
        }
        // a drag clears the box of the cell it snaps (SubscriptionGridView.startDrag): each cell gets it back
        convertView.findViewById(R.id.subscription_item_background).setBackgroundResource(R.color.res_plain_view);
        String name = getChannelName(position);
        ((TextView) convertView.findViewById(R.id.subscription_item_text)).setText(name);
        View mark = convertView.findViewById(R.id.subscription_item_icon);
        if (mark != null) {
            mark.setVisibility(markedNames != null && markedNames.contains(name) ? View.VISIBLE : View.GONE);
        }
        if (subscribed) {
            convertView.findViewById(R.id.subscription_del_icon)
                    .setVisibility(editMode && !isFixedChannel(position) ? View.VISIBLE : View.GONE);
        } else {
            convertView.findViewById(R.id.subscription_add_icon)
                    .setVisibility("更多".equals(name) ? View.GONE : View.VISIBLE);
        }
        convertView.setVisibility(position == dragPosition ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
