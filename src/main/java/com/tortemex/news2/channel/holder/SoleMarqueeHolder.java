/*
 * Caches the views of a marquee item: a head wrapper with a user avatar, title and description
 * texts, and a nested UniversalRecyclerView. bindViews resolves each by id once, and with no
 * recycle override only the base cleanup runs on reuse.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class SoleMarqueeHolder extends BaseChannelViewHolder {
    public RelativeLayout headWrap;
    public GalleryListRecyclingImageView userHeadImage;
    public TextView titleText;
    public TextView descriptionText;
    public UniversalRecyclerView recyclerView;

    public SoleMarqueeHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        headWrap = itemView.findViewById(R.id.solo_head_wrap);
        userHeadImage = itemView.findViewById(R.id.comment_user_head);
        titleText = itemView.findViewById(R.id.txt_title);
        descriptionText = itemView.findViewById(R.id.txt_description);
        recyclerView = itemView.findViewById(R.id.recycler_view);
    }
}
