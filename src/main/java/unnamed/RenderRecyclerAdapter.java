/*
 * RecyclerView adapter over items that report their own view type, with helpers that change the
 * item list and send the matching insert or remove notice. Each RecyclerView callback casts its
 * holder to BaseViewHolder and forwards to an overridable hook: creation to createHolder, binding
 * to bindView with the holder's view, attach and detach to the holder's onAttach and onDetach,
 * recycling to clearing the holder's click listener. Exceptions from those holder calls are
 * swallowed and do not reach RecyclerView. getItems never returns null, so counts and lookups work
 * before setItems.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavia.view.PageListView;

import java.util.Collections;
import java.util.List;

public abstract class RenderRecyclerAdapter<T extends AdapterItem2> extends RecyclerView.Adapter implements PageListView.PageAdapter {
    private Context context;
    private List<T> items;

    public abstract BaseViewHolder createHolder(ViewGroup viewGroup, int i);

    public abstract void bindView(View view, BaseViewHolder baseViewHolder, int i);

    /**
     * The cast expects every holder to come from createHolder, which returns BaseViewHolder.
     */
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        onViewRecycled((BaseViewHolder) viewHolder);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        onBind((BaseViewHolder) viewHolder, i);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        onViewAttached((BaseViewHolder) viewHolder);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        onViewDetached((BaseViewHolder) viewHolder);
    }

    public RenderRecyclerAdapter(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not null in this render");
        }
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void onBind(BaseViewHolder holder, int position) {
        bindView(holder.getItemView(), holder, position);
    }

    public void onViewAttached(BaseViewHolder holder) {
        // This super call reaches RecyclerView.Adapter's own method, not this class's override
        // that forwards here, so there is no loop.
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            try {
                holder.onAttach();
            } catch (Exception e) {
            }
        }
    }

    public void onViewDetached(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            try {
                holder.onDetach();
            } catch (Exception e) {
            }
        }
    }

    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            try {
                // The listener is cleared before super, so a recycled holder cannot fire a click
                // for its former item.
                holder.clearClickListener();
            } catch (Exception e) {
            }
        }
        super.onViewRecycled(holder);
    }

    public final int getItemCount() {
        return getItems().size();
    }

    public int getItemViewType(int position) {
        // The item's getAdapterType becomes the viewType that RecyclerView later passes to
        // createHolder.
        return ((AdapterItem2) getItemAt(position)).getAdapterType();
    }

    public final T getItemAt(int position) {
        // Positions at or past the end throw with the position and size in the message; a negative
        // position falls through to List.get, which throws its own IndexOutOfBoundsException.
        if (position < getItems().size()) {
            return getItems().get(position);
        }
        throw new ArrayIndexOutOfBoundsException(" position = " + position + ", size = " + getItems().size());
    }

    public final void setItems(List<T> items) {
        this.items = items;
    }

    public void insertItem(T item, int position) {
        if (this.items != null && item != null) {
            // List.add throws for a position outside 0..size, before any notice is sent.
            this.items.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void addItem(T item) {
        if (this.items != null && item != null) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    public void insertItems(int position, List<T> items) {
        if (position >= 0 && this.items != null && items != null) {
            // A position past the end is clamped: with 4 items and position 10 the new items go in
            // at 4, and the notice covers that many rows from 4.
            position = Math.min(position, this.items.size());
            int length = items.size();
            this.items.addAll(position, items);
            notifyItemRangeInserted(position, length);
        }
    }

    public void addItems(List<T> items) {
        if (this.items != null && items != null && !items.isEmpty()) {
            // The old size is read before addAll so the notice starts at the first new row: 3
            // items plus 2 new gives notifyItemRangeInserted(3, 2).
            int size = this.items.size();
            int length = items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(size, length);
        }
    }

    public final List<T> getItems() {
        // Collections.EMPTY_LIST cannot be changed, so the helpers that add or remove check the
        // field itself first.
        return this.items != null ? this.items : Collections.EMPTY_LIST;
    }

    public boolean removeItemAt(int i) {
        if (this.items == null || i < 0 || i >= this.items.size()) {
            return false;
        }
        this.items.remove(i);
        notifyItemRemoved(i);
        return true;
    }

    public boolean clearItems() {
        if (this.items == null || this.items.isEmpty()) {
            return false;
        }
        // The size is read before clear, since afterwards it would be 0 and the notice would cover
        // no rows.
        int size = this.items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, size);
        return true;
    }

    /**
     * Hears that the data behind the list changed as a whole; nothing to do by default.
     */
    public void onDataChanged(Object obj) {
    }

    public void addPage(Object obj) {
        if (obj instanceof List) {
            // A page that is not a List is ignored; an empty page adds nothing and sends no
            // notice.
            addItems((List) obj);
        }
    }
}
