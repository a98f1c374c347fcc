/*
 * Caches the title text and the category title view of a subscription category header row.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

public class SubsCateHolder extends BaseViewHolder {

    public TextView title;
    /**
     * Kept as a plain View, so any widget type may sit under that id.
     */
    public View cateTitle;

    public SubsCateHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v) {
        title = (TextView) v.findViewById(R.id.txt_my_sub_title);
        cateTitle = v.findViewById(R.id.subs_item_cate_title);
    }
}
