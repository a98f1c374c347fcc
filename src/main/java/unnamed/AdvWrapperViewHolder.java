/*
 * Holds the single container view of an ad wrapper row, looked up once by BaseViewHolder's
 * constructor so an adapter can place ad content inside it.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

public class AdvWrapperViewHolder extends BaseViewHolder {
    public RelativeLayout advWrapper;

    public AdvWrapperViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        advWrapper = (RelativeLayout) view.findViewById(R.id.layout_adv_wraper);
    }
}
