/*
 * Adapter that delegates layout, view type and enabled state for each position to that position's
 * AdapterItem. It then renders the item into the recycled view and hands the item the current
 * click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.bean.Channel;

public class ItemAdapter<T extends AdapterItem> extends ListAdapter2<T> {

    private AdapterItem.ConvertViewClickListener clickListener;
    private Channel channel;
    private PositionCallback exposureHelper = null;

    public ItemAdapter(Context context) {
        super(context);
    }

    public ItemAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    protected int getLayoutId(int position) {
        return ((AdapterItem) getItem(position)).getResource();
    }

    @Override
    public int getItemViewType(int position) {
        return ((AdapterItem) getItem(position)).getItemViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        return ((AdapterItem) getItem(position)).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        // List views require every item's type to lie between 0 and getViewTypeCount() minus 1, so
        // each AdapterItem's type must be below 93.
        return 93;
    }

    @Override
    protected void bindView(int position, View convertView) {
        // Each bind first notifies the position callback if one is set, then renders the item,
        // then gives it the listener. This order still works because rendered click handlers read
        // the listener only when tapped.
        if (exposureHelper != null) {
            exposureHelper.onPosition(position);
        }
        ((AdapterItem) getItem(position)).renderConvertView(context, convertView, position, null);
        ((AdapterItem) getItem(position)).setConvertViewClickListener(clickListener);
    }

    public void setClickListener(AdapterItem.ConvertViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Row clicks go to the item click listener with the row view and its position.
     */
    public void setItemClickListener(final ItemClickListener itemClickListener) {
        // Replaces any listener set through setClickListener. Only onViewClick is forwarded;
        // onSupportViewClick is ignored.
        this.clickListener = new AdapterItem.ConvertViewClickListener() {
            @Override
            public void onSupportViewClick(View view) {
            }

            @Override
            public void onViewClick(View view, int position) {
                itemClickListener.onItemClick(view, position);
            }
        };
    }
}
