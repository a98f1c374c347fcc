/*
 * Receives holder attach and detach events and a reset signal, taking plain
 * RecyclerView.ViewHolder instances rather than BaseViewHolder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderListener {
    void onViewAttached(RecyclerView.ViewHolder viewHolder);
    void onViewDetached(RecyclerView.ViewHolder viewHolder);
    void onReset();
}
