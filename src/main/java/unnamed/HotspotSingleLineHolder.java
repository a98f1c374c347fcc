/*
 * Caches the views of a one-line hotspot row: its container, title and category tag, the top
 * divider image, the top and bottom line layouts of a big-topic item, and a delete area with its
 * icon.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

public class HotspotSingleLineHolder extends BaseViewHolder {
    public RelativeLayout container;
    public TextView title, categoryTag;
    public ImageView topDriveLine;
    public LinearLayout bigTopicItem, topLine, bottomLine;
    public LinearLayout deleteWrap;
    public ImageView deleteIcon;

    public HotspotSingleLineHolder(View v) {
        super(v);
    }

    /**
     * topDriveLine is an ImageView while topLine and bottomLine are LinearLayouts, so each id must
     * match that widget type in the layout or its cast throws ClassCastException.
     */
    @Override
    protected void initViews(View v) {
        container = (RelativeLayout) v.findViewById(R.id.rl_hotspot_single_line_container);
        title = (TextView) v.findViewById(R.id.hotspot_item_title);
        categoryTag = (TextView) v.findViewById(R.id.tv_hotspot_item_single_line_category_tag);
        topLine = (LinearLayout) v.findViewById(R.id.big_topic_top_line);
        bigTopicItem = (LinearLayout) v.findViewById(R.id.big_topic_item);
        topDriveLine = (ImageView) v.findViewById(R.id.big_topic_top_drive_line);
        bottomLine = (LinearLayout) v.findViewById(R.id.big_topic_bottom_line);
        deleteWrap = (LinearLayout) v.findViewById(R.id.normal_item_delete_wrap);
        deleteIcon = (ImageView) v.findViewById(R.id.iv_item_del);
    }
}
