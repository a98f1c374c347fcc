/*
 * Holds the views of a live broadcast row and adds cleanup for recycling. clearClickListener drops
 * the row's click listeners and hands rightImage to ImageLoader2's clear.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 直播单元视图持有者
 */
public class BroadcastViewHolder extends BaseViewHolder {
    public TextView leftText;
    public GalleryListRecyclingImageView rightImage;
    public ImageView statusIconSmall, livingSubscribe, liveIcon;
    public TextView livingText, liveIconText, onlinePeopleNum;
    public RelativeLayout bigImgParent;

    public BroadcastViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        leftText = (TextView) view.findViewById(R.id.channel_left_text);
        rightImage = (GalleryListRecyclingImageView) view.findViewById(R.id.channel_right_image);
        livingText = (TextView) view.findViewById(R.id.living);
        livingSubscribe = (ImageView) view.findViewById(R.id.living_subscribe);
        statusIconSmall = (ImageView) view.findViewById(R.id.channel_image_status_icon_small);
        liveIcon = (ImageView) view.findViewById(R.id.live_icon);
        liveIconText = (TextView) view.findViewById(R.id.tv_live_icon);
        onlinePeopleNum = (TextView) view.findViewById(R.id.broadcast_online_people_num);
        bigImgParent = (RelativeLayout) view.findViewById(R.id.broadcast_big_img_parent);
    }

    @Override
    public void clearClickListener() {
        // The base step runs first, so the item view's own listener is removed before the image
        // view and the delete button are handled.
        super.clearClickListener();
        ImageLoader2.getInstance().clear(rightImage);
        // Expects the item layout to contain a del_click view, because the lookup result is used
        // without a null check.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
