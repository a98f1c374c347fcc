/*
 * Builds one row per offline channel, each with a checkbox, in a container. Each row writes the
 * box's checked state into its Channel's offline-expected flag, and the boxes start from those
 * flags. checkBoxes and channels are parallel arrays indexed like the channel list. When the
 * channel list is null or empty, no rows are built and both arrays stay null.
 */
package com.tortemex.news2.activity;

import unnamed.DeviceUtils2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;

import java.util.List;

import unnamed.OfflineUtils;

/**
 * 离线设置
 *
 */
public class OfflineSettingActivity extends AppBaseActivity {

    private LayoutInflater inflater;
    private LinearLayout itemContainer;
    /**
     * addSettingItem fills each slot before initSettingItems reads it to set the initial state.
     */
    private CheckBox[] checkBoxes;
    private Channel[] channels;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_setting_layout);
        initSettingItems();
    }

    /**
     * 初始化设置项
     */
    private void initSettingItems() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        itemContainer = (LinearLayout) findViewById(R.id.offline_setting_wrapper);
        List<Channel> preloadedChannels = OfflineUtils.getOfflineChannels(false);
        // Returns before the arrays are created when there are no channels.
        if (preloadedChannels == null || preloadedChannels.isEmpty()) return;
        int channelNum = preloadedChannels.size();
        checkBoxes = new CheckBox[channelNum];
        channels = new Channel[channelNum];
        for (int i = 0; i < channelNum; i++) {
            final Channel channel = preloadedChannels.get(i);
            channels[i] = channel;
            String channelName = channel.getName();
            // Only the first row gets a 12 dp top margin.
            int topMargin = i == 0 ? DeviceUtils2.dpToPx(this, 12.0F) : 0;
            final int index = i;
            addSettingItem(i, channelName, topMargin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when its click listener runs, so its current
                    // state is the new choice.
                    boolean isChecked = checkBoxes[index].isChecked();
                    channel.setOfflineExpected(isChecked);
                }
            });
            // This runs after addSettingItem has stored the checkbox at index i, so the slot is
            // never empty here.
            checkBoxes[i].setChecked(channel.isOfflineExpected());
        }
    }

    /**
     * 添加设置项
     */
    private void addSettingItem(int index, String title, int topMargin, View.OnClickListener checkBoxListener) {
        // Inflating with the container as parent but without attaching gives the root LinearLayout
        // params, which the margin change below relies on.
        View root = inflater.inflate(R.layout.offline_setting_item, itemContainer, false);
        TextView channelName = (TextView) root.findViewById(R.id.offline_setting_title);
        CheckBox optionSwitch = (CheckBox) root.findViewById(R.id.offline_setting_switch);
        channelName.setText(title);
        optionSwitch.setOnClickListener(checkBoxListener);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
        params.topMargin = topMargin;
        root.setLayoutParams(params);
        itemContainer.addView(root);
        // The headlines channel's switch is hidden and made unclickable, so the user cannot change
        // it. It is still stored and initialized like the others.
        if (IfengNewsApp.getInstance().getString(R.string.headlines).equals(title)) {
            optionSwitch.setClickable(false);
            optionSwitch.setVisibility(View.GONE);
        }
        checkBoxes[index] = optionSwitch;
    }


    @Override
    public void finish() {
        super.finish();
        // The slide transition is applied after super.finish so it affects this exit.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
