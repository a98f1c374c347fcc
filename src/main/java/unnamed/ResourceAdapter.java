/*
 * Recycler adapter that shows AdapterItem objects, each supplying its own view type, layout
 * resource and rendering code. getItemViewType records which layout belongs to each type, and
 * createHolder inflates that layout when the list asks for a holder of that type, so a type must
 * be reported before a holder for it is made. Binding hands the inflated view back to the item to
 * fill in, after an optional position callback.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ResourceAdapter extends RenderRecyclerAdapter {
    static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initViews(View itemView) {
        }
    }

    private AdapterItem.ConvertViewClickListener convertViewClickListener;
    private String listTag;
    /**
     * Maps each view type to the layout resource last reported for it; filled by getItemViewType.
     */
    private SparseIntArray resourceByType;

    private PositionCallback itemRenderListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }

    public ResourceAdapter(Context context) {
        super(context);
        this.resourceByType = new SparseIntArray();
        this.itemRenderListener = null;
        setHasStableIds(true);
    }

    public void setListTag(String str) {
        this.listTag = str;
    }

    @Override
    public int getItemViewType(int i) {
        int adapterType = ((AdapterItem) getItemAt(i)).getAdapterType();
        this.resourceByType.put(adapterType, ((AdapterItem) getItemAt(i)).getResource());
        return ((AdapterItem) getItemAt(i)).getAdapterType();
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup viewGroup, int type) {
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(this.resourceByType.get(type), viewGroup, false));
    }

    @Override
    public long getItemId(int i) {
        // Stable id: the data hash fills the high 32 bits, and the count of earlier items with the
        // same hash fills the low bits. Example: three items with equal hashes get occurrences 0,
        // 1 and 2. Each call scans every earlier item.
        int key = idKey((AdapterItem) getItemAt(i));
        long occurrence = 0;
        for (int j = 0; j < i; j++) {
            if (idKey((AdapterItem) getItemAt(j)) == key) {
                occurrence++;
            }
        }
        return ((long) key << 32) | occurrence;
    }

    private static int idKey(AdapterItem item) {
        // Items with no data all share key 0 and are told apart only by occurrence.
        return (item == null || item.getData() == null) ? 0 : item.getData().hashCode();
    }

    @Override
    public void bindView(View view, BaseViewHolder baseViewHolder, int i) {
        // The position listener runs before the item renders.
        if (this.itemRenderListener != null) {
            this.itemRenderListener.onPosition(i);
        }
        ((AdapterItem) getItemAt(i)).renderConvertView(getContext(), view, i, this.listTag);
        ((AdapterItem) getItemAt(i)).setConvertViewClickListener(this.convertViewClickListener);
    }

    public void setConvertViewClickListener(AdapterItem.ConvertViewClickListener convertViewClickListener) {
        this.convertViewClickListener = convertViewClickListener;
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    public void setItemRenderListener(PositionCallback itemRenderListener) {
        this.itemRenderListener = itemRenderListener;
    }
}
