/*
 * Caches a row made of a title text over a nested UniversalRecyclerView, so the caller can set the
 * title and attach an adapter to the inner list.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class TitleRecyclerHolder extends BaseViewHolder {

    public TextView title;
    public UniversalRecyclerView recyclerView;

    public TitleRecyclerHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v) {
        title = (TextView) v.findViewById(R.id.txt_title);
        recyclerView = (UniversalRecyclerView) v.findViewById(R.id.recycler_view);
    }
}
