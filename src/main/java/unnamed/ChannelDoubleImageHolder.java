/*
 * Holds the views of a two-column list row, each side with its own title, image and container, so
 * a binder can fill both halves without repeated lookups. initViews finds each view once, and
 * clearClickListener runs the base cleanup before stopping Glide work on both images.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 展示左右双图，左右标题
 */
public class ChannelDoubleImageHolder extends BaseViewHolder {

    public TextView leftTitle;
    public TextView rightTitle;
    public GalleryListRecyclingImageView leftImage;
    public GalleryListRecyclingImageView rightImage;
    public LinearLayout leftContainer;
    public LinearLayout rightContainer;

    public ChannelDoubleImageHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initViews(View view) {
        leftTitle = (TextView) view.findViewById(R.id.channel_left_title);
        rightTitle = (TextView) view.findViewById(R.id.channel_right_title);
        leftImage = (GalleryListRecyclingImageView) view.findViewById(R.id.channel_left_image);
        rightImage = (GalleryListRecyclingImageView) view.findViewById(R.id.channel_right_image);
        leftContainer = (LinearLayout) view.findViewById(R.id.left_container);
        rightContainer = (LinearLayout) view.findViewById(R.id.right_container);

    }
    /**
     * Clearing through Glide cancels any pending request on a recycled row, so a late image from
     * the previous item cannot land in this one.
     */
    @Override
    public void clearClickListener() {
        super.clearClickListener();
        Glide.with(leftImage.getContext()).clear(leftImage);
        Glide.with(rightImage.getContext()).clear(rightImage);
    }

}
