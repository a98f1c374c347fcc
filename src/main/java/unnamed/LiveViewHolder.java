/*
 * Holds the views of a live row: a large network-loaded thumbnail, a type-and-state block, a
 * title, a participant count and a play time. initViews has no null check on the view, but
 * BaseViewHolder always passes a non-null item view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NetWorkImageView;

public class LiveViewHolder extends BaseViewHolder {
    public NetWorkImageView bigThumbnail;
    public View typeAndStateLayout;
    public ImageView typeIcon;
    public TextView stateText;
    public TextView titleText;
    public TextView participantsCount;
    public TextView playTimeText;

    public LiveViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        bigThumbnail = (NetWorkImageView) view.findViewById(R.id.img_live_big_thumbnail);
        typeAndStateLayout = view.findViewById(R.id.layout_live_type_and_state);
        typeIcon = (ImageView) view.findViewById(R.id.img_live_type);
        stateText = (TextView) view.findViewById(R.id.txt_live_state);
        titleText = (TextView) view.findViewById(R.id.txt_live_title);
        participantsCount = (TextView) view.findViewById(R.id.txt_participants_count);
        playTimeText = (TextView) view.findViewById(R.id.txt_live_play_time);
    }
}
