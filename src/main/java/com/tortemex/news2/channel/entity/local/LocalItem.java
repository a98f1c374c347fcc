package com.tortemex.news2.channel.entity.local;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.LocalItemData;
import com.tortemex.news2.channel.entity.AbsListItem;
import com.tortemex.news2.fragment.FreshNewsFragment;

public class LocalItem extends AbsListItem<LocalItemData> {
    public LocalItem(LocalItemData data) {
        super(data, null);
    }

    /**
     * Choosing the own city drops any place picked before.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FreshNewsFragment.selectedLat = null;
        FreshNewsFragment.selectedLng = null;
        FreshNewsFragment.selectedLocationName = getData().getLocationName();
        FreshNewsFragment.isLocationSelected = false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView.getTag() instanceof LocalItem)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getData().getResId(), parent, false);
            convertView.setTag(this);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getData().getTitle());
        ((TextView) convertView.findViewById(R.id.sub_title)).setText(getData().getSubTitle());
        convertView.findViewById(R.id.icon).setVisibility(getData().isShowIcon() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getItemViewType() {
        return getData().getItemType();
    }
}
