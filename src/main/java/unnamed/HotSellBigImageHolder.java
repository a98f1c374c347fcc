/*
 * Row view holder that adds the big image view; bindViews calls super first so the inherited views
 * are found too.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

public class HotSellBigImageHolder extends ItemHolder {
    public HotSellBigImageHolder(View view) {
        super(view);
    }
    public GalleryListRecyclingImageView image;

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        image = (GalleryListRecyclingImageView) view.findViewById(R.id.big_img_sell);
    }
}
