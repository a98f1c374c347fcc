/*
 * Holds direct references to the child views of an ad list row, so an adapter can bind ad content
 * without repeated lookups. BaseViewHolder's constructor calls initViews once, and initViews
 * resolves every field by resource id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

/**
 * 广告视图处理器
 */
public class AdViewHolder extends BaseViewHolder {
    public View contentLayout;
    public TextView topText;
    public GalleryListRecyclingImageView bigImage;
    public TextView advLabel;
    public TextView sourceText;
    public TextView spreadPlaceholder;
    public View topDivider;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;

    public AdViewHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View view) {
        // With a null view every field stays null. A layout that lacks one of these ids leaves
        // only that field null, while a view of the wrong class makes its cast throw.
        if (view == null) return;
        contentLayout = view.findViewById(R.id.layout_content);
        topText = (TextView) view.findViewById(R.id.img_ad_top_text);
        bigImage = (GalleryListRecyclingImageView) view.findViewById(R.id.big_img_ad);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        sourceText = (TextView) view.findViewById(R.id.source_txt);
        spreadPlaceholder = (TextView) view.findViewById(R.id.spread_placeholder);
        topDivider = view.findViewById(R.id.top_divider_line);
        recomReasonLayout = (RelativeLayout) view.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) view.findViewById(R.id.text_recom_reason_name);
    }
}
