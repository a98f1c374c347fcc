/*
 * Holds the views of an ad list item, a NetWorkImageView thumbnail and a delete ImageView, which
 * initViews finds by id; the constructor only hands the view to BaseViewHolder.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NetWorkImageView;

/**
 * 针对广告页面的ViewHolder
 */
public class AdvViewHolder extends BaseViewHolder{


    public NetWorkImageView thumbnail;
    public ImageView deleteView;

    public AdvViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        thumbnail = (NetWorkImageView) view.findViewById(R.id.img_adv_thumbnail);
        deleteView = (ImageView) view.findViewById(R.id.del_click);
    }
}
