/*
 * List item that renders a blank row whose height comes from its integer data, with its own view
 * type, and that reports itself as disabled.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;

public class EmptySpaceItem extends AdapterItem<Integer> {
    public EmptySpaceItem(int i) {
        super(i);
    }

    @Override
    public int getResource() {
        return R.layout.empty_item;
    }

    @Override
    public int getItemViewType() {
        return 92;
    }

    @Override
    public boolean isEnabled() {
        // Returning false marks the row as not selectable in the list.
        return false;
    }

    @Override
    public void renderConvertView(Context context, View view, int position, String channel) {
        // Reuses the holder stored in the view's tag, so findViewById runs once per recycled view.
        ViewHolder mViewHolder = (ViewHolder) view.getTag();
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
            mViewHolder.bindView(view);
            view.setTag(mViewHolder);
        }
        // The data becomes the content view's layout height in pixels; for example, 24 gives a 24
        // px gap.
        mViewHolder.view.getLayoutParams().height = getData();
    }

    class ViewHolder {
        View view;

        private ViewHolder() {}

        public void bindView(View view) {
            this.view = view.findViewById(R.id.content);
        }
    }
}
