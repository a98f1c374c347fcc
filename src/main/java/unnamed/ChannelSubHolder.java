/*
 * Caches the views of a subscribed-channel row: name, description, document count, time, a
 * new-item badge, the thumbnail with its background and shade, and the whole item view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.RecyclingImageView;

public class ChannelSubHolder extends BaseViewHolder {

    public TextView name;
    public TextView docNum;
    public TextView time;
    public TextView description;
    public RecyclingImageView thumbnail;
    public ImageView thumbnailBg;
    public ImageView shade;
    public ImageView newIcon;
    public View item;

    public ChannelSubHolder(View v) {
        super(v);
    }

    /**
     * The thumbnail is cast to RecyclingImageView, so the layout's thumbnail id must hold that
     * widget type or the cast throws ClassCastException.
     */
    @Override
    protected void initViews(View v) {
        name = (TextView) v.findViewById(R.id.channel_name);
        description = (TextView) v.findViewById(R.id.channel_desc);
        thumbnail = (RecyclingImageView) v.findViewById(R.id.thumbnail);
        thumbnailBg = (ImageView) v.findViewById(R.id.thumbnail_bg);
        shade = (ImageView) v.findViewById(R.id.my_rec_sub_shade);
        docNum = (TextView) v.findViewById(R.id.txt_doc_num);
        time = (TextView) v.findViewById(R.id.channel_time);
        newIcon = (ImageView) v.findViewById(R.id.img_subs_new);
        item = v.findViewById(R.id.subs_item);
    }
}
