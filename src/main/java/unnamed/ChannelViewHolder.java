/*
 * Holds the views of a channel list item: a left image area with its icon and the name and
 * introduction texts, found by id in initViews.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * 针对频道的ViewHolder
 */
public class ChannelViewHolder extends BaseViewHolder{


    public View channelLeftImageWrapper;
    public ImageView channelLeftImage;
    public ImageView channelLeftImageIcon;
    public TextView nameText;
    public TextView introductionText;

    public ChannelViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        // The cast to FrameLayout applies even though the field is a plain View, so a layout that
        // uses another view type for this id fails here.
        channelLeftImageWrapper = (FrameLayout) view.findViewById(R.id.channel_left_image_wrapper);
        channelLeftImage = (ImageView) view.findViewById(R.id.channel_left_image);
        nameText = (TextView) view.findViewById(R.id.txtName);
        introductionText = (TextView) view.findViewById(R.id.txtIntroduction);
        channelLeftImageIcon = (ImageView) view.findViewById(R.id.channel_left_image_icon);
    }
}
