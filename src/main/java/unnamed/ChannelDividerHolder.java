/*
 * Caches the views of a channel row made of three divider lines, an interval strip, a title, a
 * "more" text and a channel grid, so an adapter can bind them without looking them up again.
 */
package unnamed;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

public class ChannelDividerHolder extends BaseViewHolder {

    public TextView dividerLineFirst, dividerLineSecond, dividerLineThird;
    public TextView itemTitle, moreButton;
    public GridView channelGrid;
    public LinearLayout intervalLayout;
    public RelativeLayout channelItemLayout;

    public ChannelDividerHolder(View v) {
        super(v);
    }

    /**
     * Fields are filled here and not in the constructor; an id absent from the inflated layout
     * leaves its field null.
     */
    @Override
    protected void initViews(View v) {
        dividerLineFirst = (TextView) v.findViewById(R.id.fm_divider_line_first);
        dividerLineSecond = (TextView) v.findViewById(R.id.fm_divider_line_second);
        dividerLineThird = (TextView) v.findViewById(R.id.fm_divider_line_third);
        intervalLayout = (LinearLayout) v.findViewById(R.id.fm_list_interval);
        moreButton = (TextView) v.findViewById(R.id.txt_rm_item_more);
        itemTitle = (TextView) v.findViewById(R.id.txt_rm_item_title);
        channelGrid = (GridView) v.findViewById(R.id.channel_list_item_grid);
        channelItemLayout = (RelativeLayout) v.findViewById(R.id.channel_list_item_rl);
    }
}
