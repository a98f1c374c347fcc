package com.tortemex.news2.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.NetWorkImageView;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

/**
 * Holder of a row with a title (and optional title icon) over a horizontally scrolling list of
 * recommendations, with a "more" button and a bottom divider.
 */
public class HorizontalRecomListViewHolder extends BaseChannelViewHolder {
    public TextView title;
    public NetWorkImageView titleIcon;
    public UniversalRecyclerView recyclerView;
    public TextView moreButton;
    public View divider;

    public HorizontalRecomListViewHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View itemView) {
        title = itemView.findViewById(R.id.interest_txt_view);
        titleIcon = itemView.findViewById(R.id.horizontal_title_icon);
        recyclerView = itemView.findViewById(R.id.recyle_view);
        moreButton = itemView.findViewById(R.id.more_text);
        divider = itemView.findViewById(R.id.horizontal_divider);
    }
}
