/*
 * Caches the views of a fan row that can be checked: avatar thumbnail, name, description, the
 * weMediaIcon badge and an ImageView used as the check box.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.RecyclingImageView;

public class FansCheckHolder extends BaseViewHolder {

    public RecyclingImageView thumbnail;
    public TextView name;
    public TextView description;
    public ImageView checkBox;
    public ImageView weMediaIcon;

    public FansCheckHolder(View v) {
        super(v);
    }

    /**
     * checkBox is bound to check_box_content as an ImageView, so its checked look comes only from
     * the image set on it; it has no checked state of its own.
     */
    @Override
    protected void initViews(View v) {
        thumbnail = (RecyclingImageView) v.findViewById(R.id.thumbnail);
        name = (TextView) v.findViewById(R.id.fans_name);
        description = (TextView) v.findViewById(R.id.fans_desc);
        checkBox = (ImageView) v.findViewById(R.id.check_box_content);
        weMediaIcon = (ImageView) v.findViewById(R.id.we_media_icon);
    }
}
