/*
 * Holds the views of a plain news row: title, type and ad labels, time, comment count, small and
 * audio icons, top divider, source header and recommendation-reason header. initViews resolves
 * them once. clearClickListener extends the base cleanup by dropping the listener on the row's
 * delete control.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class NormalItemHolder extends BaseViewHolder {

    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout itemHeader;

    public TextView itemType;//文章类型
    public TextView advLabel;//广告标签
    public AutoSplitTextView title;//正文标题
    public TextView itemTime;//发布时间
    public TextView itemComment;//评论数目
    public ImageView smallIcon;//小图标
    public ImageView fmIcon;//声音图标
    public View topDivider;//顶部分割线
    public TextView slideDescription;

    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;


    public NormalItemHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void initViews(View view) {
        // title must be an AutoSplitTextView in the layout under channel_title, or the cast fails
        // at runtime.
        title = (AutoSplitTextView) view.findViewById(R.id.channel_title);
        itemTime = (TextView) view.findViewById(R.id.normal_item_time);
        itemComment = (TextView) view.findViewById(R.id.normal_item_comment);
        smallIcon = (ImageView) view.findViewById(R.id.normal_item_small_icon);
        fmIcon = (ImageView) view.findViewById(R.id.img_list_fm);
        itemType = (TextView) view.findViewById(R.id.normal_item_type);
        advLabel = (TextView) view.findViewById(R.id.adv_label);
        topDivider = view.findViewById(R.id.top_divider_line);
        sourceIconLayout = (RelativeLayout) view.findViewById(R.id.layout_source_icon);
        sourceIcon = (ImageView) view.findViewById(R.id.normal_item_source_icon);
        sourceText = (TextView) view.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = (ImageView) view.findViewById(R.id.img_naming_adv_icon);

        recomReasonLayout = (RelativeLayout) view.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = (ImageView) view.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = (TextView) view.findViewById(R.id.text_recom_reason_name);
        slideDescription = (TextView) view.findViewById(R.id.normal_item_slide_description);
        itemHeader = (RelativeLayout) view.findViewById(R.id.item_header);

    }

    @Override
    public void clearClickListener() {
        super.clearClickListener();
        // The delete control is not cached as a field, so it is looked up on every clear. The
        // layout must contain del_click, because a missing view makes this call throw. Removing
        // the listener keeps a recycled row's control from acting on the item it showed before.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
