/*
 * Holds the single IfengSlideView of a focus slider row, looked up once by id when the views are
 * initialised.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;

public class SlideViewHolder extends BaseViewHolder {

    public IfengSlideView slideView;

    public SlideViewHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v) {
        slideView = (IfengSlideView) v.findViewById(R.id.list_focus_sliderview);
    }
}
