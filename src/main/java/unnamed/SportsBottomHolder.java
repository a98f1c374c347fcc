/*
 * Holds the views shown beneath a sports section: a title, a left image, a sport-type switch text,
 * the match status and a bottom divider line. initViews resolves each of them once.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

/**
 * 体育专区内容下方ViewHolder
 */

public class SportsBottomHolder extends BaseViewHolder {
   public TextView sportStatus;
   public ImageView bottomDriveLine;
    public ImageView leftImage;
    public TextView changeSportsType;
    public AutoSplitTextView titleText;
    public SportsBottomHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View view) {
        // titleText must be an AutoSplitTextView in the layout, or this cast throws.
        titleText = (AutoSplitTextView) view.findViewById(R.id.channel_title_text);
        leftImage = (ImageView) view.findViewById(R.id.channel_left_image);
        changeSportsType = (TextView) view.findViewById(R.id.change_sports_type);
        sportStatus = (TextView) view.findViewById(R.id.sport_status);
        bottomDriveLine =(ImageView) view.findViewById(R.id.sports_bottom_drive_line);
    }
}
