/*
 * Caches the views of an interest row: a nested UniversalRecyclerView, the interest label and a
 * "more" text.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;

public class InterestHolder extends BaseViewHolder {
    public UniversalRecyclerView recyclerView;
    public TextView interestText;
    public TextView moreText;

    public InterestHolder(View v) {
        super(v);
    }

    /**
     * The recycler is looked up by the id recyle_view, spelled exactly as in the layout resources.
     */
    @Override
    protected void initViews(View v) {
        recyclerView = (UniversalRecyclerView) v.findViewById(R.id.recyle_view);
        interestText = (TextView) v.findViewById(R.id.interest_txt_view);
        moreText = (TextView) v.findViewById(R.id.more_text);
    }
}
