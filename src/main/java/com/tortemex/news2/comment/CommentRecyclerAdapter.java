package com.tortemex.news2.comment;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentItem;

/**
 * 评论列表的适配器：每条评论条目自带布局和绘制方法，适配器按条目类型创建行并让条目绘制自己；
 * 点击一行时把行、被点的view、条目和位置交给页面。
 */
public class CommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<CommentItem> items = new ArrayList<CommentItem>();
    /** The layout of each item view type, learnt from the items themselves. */
    private final SparseIntArray layoutsByType = new SparseIntArray();
    private CommentItem.OnItemClickListener onItemClickListener;
    private String documentId;

    public CommentRecyclerAdapter(Context context) {
        this.context = context;
    }

    /** The article whose comments are listed. */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /** Shows this very list; callers change it and then notify. */
    public void setItems(List<CommentItem> items) {
        this.items = items == null ? new ArrayList<CommentItem>() : items;
        notifyDataSetChanged();
    }

    public List<CommentItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(CommentItem.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addItem(CommentItem item) {
        if (item == null) {
            return;
        }
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Inserts at index, or at the end when index lies past it. */
    public void insertItem(CommentItem item, int index) {
        if (item == null) {
            return;
        }
        index = Math.max(0, Math.min(index, items.size()));
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        CommentItem item = items.get(position);
        int type = item.getItemViewType();
        layoutsByType.put(type, item.getResource());
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutsByType.get(viewType), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CommentItem item = items.get(position);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row's place among these items (the list's own position counts the header views it adds)
                int current = items.indexOf(item);
                if (onItemClickListener != null && current >= 0) {
                    onItemClickListener.onItemClick(holder.itemView, v, item, current);
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        // a row's menu mark (comment_share_main) is handed on as the clicked view
        View mark = holder.itemView.findViewById(R.id.comment_share_main);
        if (mark != null) {
            mark.setOnClickListener(click);
        }
        item.setOnItemClickListener(onItemClickListener);
        item.renderConvertView(context, holder.itemView, position, item.getData());
    }
}
