/*
 * Holds a single Hotspot2ItemView looked up by id, the only view this row caches.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.Hotspot2ItemView;

public class HotspotItemHolder extends BaseViewHolder {

    public Hotspot2ItemView hotspotItemView;

    public HotspotItemHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v) {
        hotspotItemView = (Hotspot2ItemView) v.findViewById(R.id.widget_hotspot2_item);
    }
}
