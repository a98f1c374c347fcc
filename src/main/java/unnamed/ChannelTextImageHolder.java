/*
 * Holds the views of a channel row with text, a thumbnail, a source line and a download icon. It
 * extends clearClickListener so the delete button's listener is dropped as well.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

public class ChannelTextImageHolder extends BaseViewHolder {
    public View contentLayout;
    public ImageView thumbnail;
    public TextView leftText;
    public TextView sourceText;
    public ImageView downloadIcon;
    public TextView spreadPlaceholder;
    public LinearLayout topDivider;

    public ChannelTextImageHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View view) {
        // A null view leaves all fields null.
        if (view == null) return;
        contentLayout = view.findViewById(R.id.layout_content);
        thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
        leftText = (TextView) view.findViewById(R.id.channel_left_text);
        sourceText = (TextView) view.findViewById(R.id.txt_source);
        downloadIcon = (ImageView) view.findViewById(R.id.img_download);
        spreadPlaceholder = (TextView) view.findViewById(R.id.spread_placeholder);
        topDivider = (LinearLayout) view.findViewById(R.id.top_divider_line);
    }

    @Override
    public void clearClickListener() {
        super.clearClickListener();
        // Needs a del_click view in the item layout, since this lookup is not null-checked. The
        // base step has already cleared the row's own listener.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
