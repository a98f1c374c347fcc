/*
 * Base class for this package's RecyclerView holders. Its constructor calls initViews before
 * subclass field initializers run, so subclass fields set there must be declared without
 * initializers.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
        initViews(view);
    }

    public final View getItemView() {
        return itemView;
    }

    protected abstract void initViews(View view);

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void clearClickListener() {
        if (itemView != null) {
            itemView.setOnClickListener(null);
        }
    }

}
