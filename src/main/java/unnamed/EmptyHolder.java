/*
 * Holder for a row that shows nothing, so it looks up no views.
 */
package unnamed;

import android.view.View;

public class EmptyHolder extends BaseViewHolder {
    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews(View view) {
    }

}
