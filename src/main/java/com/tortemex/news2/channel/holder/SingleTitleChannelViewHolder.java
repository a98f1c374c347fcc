/*
 * Caches the views of a title-only channel item: live marker, title, time, comment count, small
 * icon, ad label, divider, source icon and text, naming-ad icon, recommendation-reason row and
 * header. bindViews looks up every field by id once; findViewById returns null for an id the
 * inflated layout lacks, so callers must check fields that only some layouts provide. recycle runs
 * the base cleanup, then detaches the delete control's click listener.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.AutoSplitTextView;

public class SingleTitleChannelViewHolder extends BaseChannelViewHolder {
    public TextView livingText;
    public AutoSplitTextView titleText;
    public TextView timeText;
    public TextView commentText;
    public ImageView smallIcon;
    public TextView advLabel;
    public View topDivider;
    public RelativeLayout sourceIconLayout;
    public ImageView sourceIcon;
    public TextView sourceText;
    public ImageView namingAdvIcon;
    public RelativeLayout recomReasonLayout;
    public ImageView recomReasonIcon;
    public TextView recomReasonName;
    public RelativeLayout headerLayout;

    public SingleTitleChannelViewHolder(View view) {
        super(view);

    }

    @Override
    public void bindViews(View itemView) {
        livingText = itemView.findViewById(R.id.living);
        titleText = itemView.findViewById(R.id.channel_title);
        timeText = itemView.findViewById(R.id.normal_item_time);
        commentText = itemView.findViewById(R.id.normal_item_comment);
        smallIcon = itemView.findViewById(R.id.normal_item_small_icon);
        advLabel = itemView.findViewById(R.id.adv_label);
        topDivider = itemView.findViewById(R.id.top_divider_line);
        sourceIconLayout = itemView.findViewById(R.id.layout_source_icon);
        sourceIcon = itemView.findViewById(R.id.normal_item_source_icon);
        sourceText = itemView.findViewById(R.id.normal_item_source_text);
        namingAdvIcon = itemView.findViewById(R.id.img_naming_adv_icon);
        recomReasonLayout = itemView.findViewById(R.id.layout_recom_reason);
        recomReasonIcon = itemView.findViewById(R.id.img_recom_reason_icon);
        recomReasonName = itemView.findViewById(R.id.text_recom_reason_name);
        headerLayout = itemView.findViewById(R.id.item_header);
    }

    @Override
    public void recycle() {
        super.recycle();
        // The delete control has no field, so it is looked up again here. Clearing its listener
        // keeps a reused row from still running the listener set for the item it showed before.
        // del_click must exist in the layout, or findViewById returns null and this call throws.
        itemView.findViewById(R.id.del_click).setOnClickListener(null);
    }
}
