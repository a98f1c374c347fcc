package com.tortemex.news2.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.SearchSubscriptionItemNewBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

import unnamed.AppBadgeManager;

/**
 * 搜索结果里的“自媒体 / 用户”一类：每行是头像、名称、简介和关注按钮。
 * 点行打开自媒体页或用户主页；点按钮关注或取消关注。
 */
public class SearchSubscriptionAdapter extends CommenRecyclerAdapter {

    private final String channelId;

    public SearchSubscriptionAdapter(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
    }

    /** Follow states are read again for every row shown. */
    public void refreshState() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RowHolder(createRow(parent.getContext()));
    }

    @Override
    public void bindView(View view, BaseChannelViewHolder baseHolder, final int position) {
        RowHolder holder = (RowHolder) baseHolder;
        Object data = getItems().get(position);
        if (!(data instanceof SearchSubscriptionItemNewBean)) {
            return;
        }
        final SearchSubscriptionItemNewBean item = (SearchSubscriptionItemNewBean) data;
        holder.name.setText(item.getName());
        holder.desc.setText(item.getDesc());
        if (!TextUtils.isEmpty(item.getLogo())) {
            Glide.with(getContext()).load(item.getLogo()).into(holder.logo);
        } else {
            Glide.with(getContext()).clear(holder.logo);
            holder.logo.setImageDrawable(null);
        }
        final boolean followed = AppBadgeManager.isFollowed(item.getId());
        holder.follow.setText(followed ? "已关注" : "+ 关注");
        holder.follow.setTextColor(followed ? Color.GRAY : 0xfff54343);
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppBadgeManager.FollowCallback callback = new AppBadgeManager.FollowCallback() {
                    @Override
                    public void loadComplete() {
                        notifyItemChanged(position);
                    }

                    @Override
                    public void loadFail() {
                        notifyItemChanged(position);
                    }
                };
                String type = "user".equals(item.getType()) ? "user" : item.getCatetype();
                if (followed) {
                    AppBadgeManager.unfollow(item.getId(), true, type, callback);
                } else {
                    AppBadgeManager.follow(item.getId(), true, type, callback);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("user".equals(item.getType())) {
                    if (!TextUtils.isEmpty(item.getId())) {
                        UserMainActivity.startUserMainWithRnum(getContext(), item.getId(), channelId, position + 1);
                    }
                } else {
                    SearchNewsActivity.startSubscriptionDetail(getContext(), item.getId(), item.getName(),
                            item.getDesc(), channelId);
                }
            }
        });
    }

    private static View createRow(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView logo = new ImageView(context);
        int size = (int) (44 * density);
        root.addView(logo, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        TextView name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setSingleLine(true);
        TextView desc = new TextView(context);
        desc.setTextColor(Color.GRAY);
        desc.setSingleLine(true);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(name);
        texts.addView(desc);
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(new TextView(context));
        return root;
    }

    static class RowHolder extends BaseChannelViewHolder {
        ImageView logo;
        TextView name;
        TextView desc;
        TextView follow;

        RowHolder(View itemView) {
            super(itemView);
            LinearLayout root = (LinearLayout) itemView;
            logo = (ImageView) root.getChildAt(0);
            LinearLayout texts = (LinearLayout) root.getChildAt(1);
            name = (TextView) texts.getChildAt(0);
            desc = (TextView) texts.getChildAt(1);
            follow = (TextView) root.getChildAt(2);
        }
    }
}
