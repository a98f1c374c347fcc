/*
 * Feeds an ExpandableListView with channels grouped under string keys, where the map holds each
 * group's list of ChannelItemBean and groupNames fixes an order for the keys so positions can
 * become map lookups. Group rows show the key in a title view. Child rows get their layout and
 * binding from the ChannelListDelegate chosen by the bean's adapter type. After the map changes,
 * notifyDataSetChanged must run so the key order is rebuilt before the list asks for rows. release
 * empties everything once the adapter is done.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelExpandableAdapter extends BaseExpandableListAdapter {

    public Context context;
    public HashMap<String, ArrayList<ChannelItemBean>> channelGroups;
    /**
     * Keys of channelGroups in the map's iteration order; a group position is an index into this
     * list, refilled only in the constructor and notifyDataSetChanged.
     */
    public ArrayList<String> groupNames;

    public ChannelExpandableAdapter(Context context, HashMap<String, ArrayList<ChannelItemBean>> channelGroups) {
        this.channelGroups = channelGroups;
        this.context = context;
        groupNames = new ArrayList<String>();
        groupNames.addAll(this.channelGroups.keySet());
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return channelGroups.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public ChannelItemBean getChildItem(int groupPosition, int childPosition) {
        return channelGroups.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Shifts the child position left by the group position, e.g. group 2, child 3 gives 3 << 2
        // = 12.
        return childPosition << groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.splendid_recommend_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getGroupName(groupPosition));
        return convertView;
    }


    protected int getChildLayoutId(ChannelItemBean channelItemBean) {

        return ChannelListDelegate.getDelegate(channelItemBean.getAdapterType()).getLayoutResId();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChannelItemBean channelItemBean = getChildItem(groupPosition, childPosition);
        // A recycled view is reused as is; the list only hands back views of the same child type,
        // and getChildType takes that from the same adapter type that picks the layout.
        convertView = (null == convertView) ? LayoutInflater.from(context).inflate(getChildLayoutId(channelItemBean), null) : convertView;

        ChannelListDelegate.getDelegate(channelItemBean.getAdapterType()).bindView(context, convertView, childPosition, channelItemBean, null);

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition).getAdapterType();
    }

    @Override
    public int getChildTypeCount() {
        // getChildType returns the bean's adapter type directly, so every adapter type must lie
        // from 0 to one less than this count.
        return 51;
    }

    @Override
    public void notifyDataSetChanged() {
        // The map may have gained or lost keys since the last rebuild, so the key list is refilled
        // before the base class tells the list to redraw.
        groupNames.clear();
        groupNames.addAll(channelGroups.keySet());
        super.notifyDataSetChanged();
    }

    /**
     * Clears the map it was given and drops every reference; lookups go through these fields, so
     * the adapter can't be used afterwards.
     */
    public void release(){
        context = null;
        if (channelGroups!=null){
            channelGroups.clear();
            channelGroups = null;
        }
        if (groupNames!=null){
            groupNames.clear();
            groupNames = null;
        }
    }
}
