/*
 * Caches the thumbnail, title and description views of an FM channel row so an adapter can bind
 * them without repeated lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;

public class FmChannelHolder extends BaseViewHolder {

    public ImageView thumb;
    public TextView title, description;

    public FmChannelHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v) {
        thumb = (ImageView) v.findViewById(R.id.fm_channel_thumb);
        title = (TextView) v.findViewById(R.id.fm_channel_title);
        description = (TextView) v.findViewById(R.id.fm_channel_des);
    }
}
