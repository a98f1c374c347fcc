/*
 * Caches the views of a followable channel row and keeps the row's follow state in the followed
 * field. setFollowed is the only method that writes that state, and it also swaps the checkbox
 * icon. toggleFollowed flips the state by calling setFollowed, and setFollowedAnimated hands the
 * stored state to SubscribeManager for an animated or plain update.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

public class ChannelFollowHolder extends BaseViewHolder {

    public TextView name;
    public TextView description;
    public ImageView thumbnail;
    public ImageView checkBox;
    public View checkBoxContent;
    public ImageView thumbnailBg;
    public ImageView shade;
    public ImageView dividerLine;
    public TextView orderNum;
    public TextView successText;
    public View recItem;
    /**
     * Package-private follow flag, false until setFollowed runs; nothing reads it back from the
     * views, so a reused holder keeps the last value set.
     */
    boolean followed = false;

    public ChannelFollowHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v) {
        name = (TextView) v.findViewById(R.id.channel_name);
        description = (TextView) v.findViewById(R.id.channel_desc);
        thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        checkBox = (ImageView) v.findViewById(R.id.channel_checkbox);
        checkBoxContent = v.findViewById(R.id.check_box_content);
        thumbnailBg = (ImageView) v.findViewById(R.id.thumbnail_bg);
        dividerLine = (ImageView) v.findViewById(R.id.divider_line);
        orderNum = (TextView) v.findViewById(R.id.sub_order_num);
        successText = (TextView) v.findViewById(R.id.txt_subs_success);
        recItem = v.findViewById(R.id.rec_subs_item);
        shade = (ImageView) v.findViewById(R.id.sub_shade);
    }

    /**
     * Chooses one of four icons from the follow state and AppConfig.isNightMode, read on
     * every call, then stores the state.
     */
    public void setFollowed(boolean followed) {
        if (followed) {
            // The night icons are used only while AppConfig.isNightMode is true.
            if (AppConfig.isNightMode) {
                checkBox.setImageResource(R.drawable.icon_followed_night);
            } else {
                checkBox.setImageResource(R.drawable.icon_followed_normal);
            }
        } else {
            if (AppConfig.isNightMode) {
                checkBox.setImageResource(R.drawable.icon_follow_night);
            } else {
                checkBox.setImageResource(R.drawable.icon_follow_normal);
            }
        }
        this.followed = followed;
    }

    /**
     * Reads the stored flag, not the icon, so the result depends on earlier setFollowed calls; for
     * example a flag of false leads to setFollowed(true), which shows a followed icon and stores
     * true.
     */
    public void toggleFollowed() {
        if (followed) {
            setFollowed(false);
        } else {
            setFollowed(true);
        }
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * The animated argument only selects the display style; followed is passed as stored and is
     * not changed here.
     */
    public void setFollowedAnimated(boolean animated) {
        SubscribeManager.updateFollowView(checkBox, followed, animated);
    }
}
