package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;

/**
 * Footer row at the end of a comment list, carrying a ListFooterModel.
 */
public class ListFooterItem extends AdapterItem<ListFooterModel> {

    public ListFooterItem(ListFooterModel data) {
        super(data);
    }

    @Override
    public int getResource() {
        return R.layout.page_list_load_footer;
    }

    @Override
    public int getItemViewType() {
        return 56;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, String referPage) {
    }
}
