package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;

/**
 * Blank spacer row between sections of a comment list.
 */
public class ListSpacerItem extends AdapterItem<Object> {

    public ListSpacerItem() {
        super(null);
    }

    @Override
    public int getResource() {
        return R.layout.channel_list_divider;
    }

    @Override
    public int getItemViewType() {
        return 57;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String referPage) {
    }
}
