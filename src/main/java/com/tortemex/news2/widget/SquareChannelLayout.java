package com.tortemex.news2.widget;

import unnamed.DeepLinkRouter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;


/**
 * 广场页的频道入口：一行行的图标和名称，每行四个，点击打开该入口的链接。没有内容时隐藏。
 */
public class SquareChannelLayout extends LinearLayout {

    private static final int COLUMNS = 4;

    private String channelId;

    public SquareChannelLayout(Context context) {
        super(context);
        init();
    }

    public SquareChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareChannelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelContent(List<ChannelItemBean> items) {
        removeAllViews();
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(createEntry(items.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The last row keeps its cells the width of a full row's.
        while (row != null && row.getChildCount() < COLUMNS) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    private View createEntry(final ChannelItemBean item) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout entry = new LinearLayout(getContext());
        entry.setOrientation(VERTICAL);
        entry.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * density);
        entry.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(getContext());
        int size = (int) (40 * density);
        entry.addView(icon, new LayoutParams(size, size));
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            Glide.with(getContext()).load(item.getThumbnail()).into(icon);
        }
        TextView name = new TextView(getContext());
        name.setTextColor(Color.DKGRAY);
        name.setSingleLine(true);
        name.setText(item.getTitle());
        entry.addView(name);
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getLink() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ifeng.page.attribute.ref", channelId);
                    DeepLinkRouter.startExtension(getContext(), item.getLink(), 1, (Channel) null, bundle);
                }
            }
        });
        return entry;
    }
}
