/*
 * Holder for rows with no child views to bind, so initViews does nothing.
 */
package unnamed;

import android.view.View;

public class EmptyViewHolder extends BaseViewHolder {

    public EmptyViewHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {}
}
