/*
 * Base RecyclerView adapter that keeps a list of items and passes RecyclerView's holder callbacks
 * on to hooks typed as BaseChannelViewHolder. onCreateViewHolder and onBindViewHolder delegate to
 * the abstract createHolder and bindView that a subclass provides. Attach, detach and recycle run
 * the framework defaults around the holder's own lifecycle methods. Each item's getAdapterType
 * supplies its view type. The add, remove and clear helpers change the shared items list and then
 * send the matching insert or remove notification, and addPage appends a page from PageListView
 * the same way.
 */
package com.jaltavia.form;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.jaltavia.view.PageListView;

import java.util.Collections;
import java.util.List;

import unnamed.AdapterItem2;

public abstract class CommenRecyclerAdapter<T extends AdapterItem2> extends RecyclerView.Adapter implements PageListView.PageAdapter {

    /**
     * Set once in the constructor and never null afterwards.
     */
    private Context context;
    /**
     * Public and may be null; setItems replaces it without notifying the view, so a swapped list
     * only shows after a separate notify call. Every mutation helper below does nothing while it
     * is null.
     */
    public List<T> items;

    public abstract BaseChannelViewHolder createHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createHolder, which returns
        // BaseChannelViewHolder.
        bindHolder((BaseChannelViewHolder)holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((BaseChannelViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BaseChannelViewHolder) holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleHolder((BaseChannelViewHolder) holder);
    }

    public CommenRecyclerAdapter(@NonNull Context context) {
        // The @NonNull annotation alone does not stop a null, so the constructor checks at runtime
        // and fails at once.
        if (context == null) throw new NullPointerException("context must not null in this render");
        this.context = context;
    }

    @NonNull
    public final Context getContext() {
        return context;
    }

    public final void bindHolder(BaseChannelViewHolder holder, int position) {
        bindView(holder.itemView, holder, position);
    }

    /**
     * The framework default runs first, then the holder's hook. An exception thrown by the hook is
     * caught and dropped, so it does not propagate out of the RecyclerView callback.
     */
    public void attachHolder(BaseChannelViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            try {
                holder.onViewAttached();
            } catch (Exception e) {
            }
        }
    }

    public void detachHolder(BaseChannelViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            try {
                holder.onViewDetached();
            } catch (Exception e) {
            }
        }
    }

    /**
     * This is the reverse of attach and detach: the holder releases its own state before the
     * framework default runs.
     */
    public void recycleHolder(BaseChannelViewHolder holder) {
        if (holder != null) {
            try {
                holder.recycle();
            } catch (Exception e) {
            }
        }
        super.onViewRecycled(holder);
    }

    @Override
    public final int getItemCount() {
        // Reads through getItems, so a null list counts as zero items instead of throwing.
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getAdapterType();
    }

    public abstract void bindView(View view, BaseChannelViewHolder holder, int position);

    public final T getItem(int position) {
        // Only the upper bound is checked here; a negative position reaches the list's own get,
        // which throws IndexOutOfBoundsException under the List contract.
        if (position >= getItems().size()) {
            throw new ArrayIndexOutOfBoundsException(" position = " + position + ", size = " + getItems().size());
        }
        return getItems().get(position);
    }

    public final void setItems(List<T> items) {
        this.items = items;
    }

    public void addItemAt(T item, int position) {
        if (items != null && item != null) {
            // The position must lie within 0..size, or the list's add throws before any
            // notification is sent.
            items.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void addItem(T item) {
        if (items != null && item != null) {
            items.add(item);
            // The new item sits at the end: with 4 items before the call it lands at index 4,
            // which is size() - 1 after the add.
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addItemsAt(int position, List<T> newItems) {
        if (position < 0 || items == null || newItems == null) return;
        // Positions past the end are clamped: with 3 items and position 10 the insertion happens
        // at 3 and notifies (3, n). An empty newItems notifies a range of zero.
        position = Math.min(position, items.size());
        int insertCount = newItems.size();
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, insertCount);
    }

    public void appendItems(List<T> newItems) {
        if (items != null && newItems != null && !newItems.isEmpty()) {
            // Size is read before addAll: with 5 items and 2 new ones the notified range is (5,
            // 2), whereas reading it afterwards would give 7.
            int position = items.size();
            int insertCount = newItems.size();

            items.addAll(newItems);
            notifyItemRangeInserted(position, insertCount);
        }
    }


    @NonNull
    public final List<T> getItems() {
        // Falls back to the immutable empty list, so readers always get a non-null list.
        return items == null ? Collections.<T>emptyList() : items;
    }

    public boolean removeItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
            return true;
        }
        return false;
    }

    public boolean clearItems() {
        if (items != null && !items.isEmpty()) {
            // Size is captured before clear so that the removal notice covers every old row.
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
            return true;
        }
        return false;
    }

    @Override
    public void addPage(Object obj) {
        // Objects that are not a List are ignored.
        if (obj instanceof List) {
            appendItems((List<T>) obj);
        }
    }
}
