/*
 * Caches the same five views as FansCheckHolder under the same ids: thumbnail, name, description,
 * an ImageView check box and the weMediaIcon badge.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.RecyclingImageView;

public class FansHolder extends BaseViewHolder {

    public RecyclingImageView thumbnail;
    public TextView name;
    public TextView description;
    public ImageView checkBox;
    public ImageView weMediaIcon;

    public FansHolder(View v) {
        super(v);
    }

    /**
     * Fields are filled here and not in the constructor; an id absent from the inflated layout
     * leaves its field null rather than failing.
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
