/*
 * Holds a tag row's title text and its IfengFlowLayout, both found in initViews.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.IfengFlowLayout;

public class TagFlowHolder extends BaseViewHolder {
    public IfengFlowLayout labelFlowLayout;
    public TextView labelTitle;

    public TagFlowHolder(View view) {
        super(view);
    }

    @Override
    public void initViews(View view) {
        labelFlowLayout = (IfengFlowLayout) view.findViewById(R.id.LabelView);
        labelTitle = (TextView) view.findViewById(R.id.recommend_label_title);

    }

    /**
     * Returns the same public field, which stays null until initViews has run.
     */
    public IfengFlowLayout getLabelFlowLayout() {
        return labelFlowLayout;
    }

}
