package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * A related article (or slide or video) under an article: its title and thumbnail. Tapping it
 * opens the item the way a channel list does, from the article's channel.
 */
public class RelatedItem extends AdapterItem<ChannelItemBean> {

    private final Activity activity;
    private final PageInfo pageInfo;

    public RelatedItem(ChannelItemBean data, Activity activity, Handler handler, PageInfo pageInfo) {
        super(data, handler);
        this.activity = activity;
        this.pageInfo = pageInfo;
    }

    @Override
    public int getResource() {
        return R.layout.list_item_detail_related;
    }

    @Override
    public int getItemViewType() {
        return 60;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(Context context, final View convertView, final int position, String referPage) {
        TextView title = (TextView) convertView.findViewById(R.id.related_title);
        ImageView image = (ImageView) convertView.findViewById(R.id.related_image);
        final ChannelItemBean item = getData();
        title.setText(item.getTitle());
        String thumbnail = item.getThumbnail();
        if (TextUtils.isEmpty(thumbnail)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            IfengNewsApp.getImageLoader().loadImage(new ImageRequest(thumbnail, image, Drawable.class, 258, context));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelItemBinder.openItem(activity, item, null, pageInfo == null ? null : pageInfo.getStatChannel(),
                        convertView, position);
            }
        });
    }
}
