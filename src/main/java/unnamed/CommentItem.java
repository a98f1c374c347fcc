package unnamed;

import android.content.Context;
import android.view.View;

/**
 * One row of a comment list (CommentRecyclerAdapter): it carries its data, names its layout and
 * view type, and draws itself into the row view. Clicks on a row go to the OnItemClickListener
 * with the row, the clicked view, the item and its position; taps on its support mark go there too.
 */
public abstract class CommentItem<T> {

    public interface OnItemClickListener {
        void onItemClick(View holder, View clickView, CommentItem item, int position);

        /**
         * The support (like) mark of a row was tapped.
         */
        void onSupportViewClick(View clickView);
    }

    protected T data;

    protected OnItemClickListener mConvertViewClickListener;

    public CommentItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** The list that hears of taps on the row's own controls (its support mark). */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mConvertViewClickListener = listener;
    }

    public abstract int getItemViewType();

    public abstract int getResource();

    public abstract boolean isEnabled();

    public abstract void renderConvertView(Context context, View convertView, int position, T data);
}
