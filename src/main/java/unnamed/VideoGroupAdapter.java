/*
 * ListView adapter in which each row is a group of HomeVideoBean items, and the group size picks
 * the row layout. A group of one is shown by ProgrammeTitleHolder and a group of two by
 * ProgrammePicHolder. setGroups copies the groups in and refreshes the list, while the click
 * listener and source tag set from outside are handed to the holders when they are created or
 * bound.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortemex.news2.video_module.domain.HomeVideoBean;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupAdapter extends BaseAdapter {
    private View.OnClickListener itemClickListener;
    private String sourceTag;
    /**
     * The adapter's own copy of the groups; it is created in the constructor and never null.
     */
    private List<List<HomeVideoBean>> groups;

    public VideoGroupAdapter() {
        groups = new ArrayList<>();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public void setGroups(List<List<HomeVideoBean>> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 and 1, matching the values returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Sizes other than 1 or 2 fall to BaseAdapter's default of 0, so an empty group or a group
        // of three is drawn with the title holder.
        if (groups != null) {
            int size = groups.get(position).size();
            if (size == 1) {
                return 0;
            } else if (size == 2) {
                return 1;
            }
        }
        return super.getItemViewType(position);
    }


    @Override
    public int getCount() {
        return groups.size();
    }

    public List<HomeVideoBean> getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        final List<HomeVideoBean> items = groups.get(position);
        switch (type) {
            case 0:
                // 尝试复用
                ProgrammeTitleHolder titleHolder = convertView == null ? null
                        : (ProgrammeTitleHolder) convertView.getTag();
                // A recycled view is reused only when its tag holds a holder of the right kind;
                // otherwise a new holder and view are created.
                if (convertView == null || !(titleHolder instanceof ProgrammeTitleHolder)) {
                    titleHolder = new ProgrammeTitleHolder(parent);
                    view = titleHolder.getItemView();
                    // The more-click listener reaches only newly created title holders, so
                    // setItemClickListener should be called before the rows are built.
                    titleHolder.setMoreClickListener(itemClickListener);
                }
                // Binding runs for both new and recycled holders, passing the group's position and
                // the current sourceTag.
                titleHolder.bind(items, position, sourceTag);
                break;
            case 1:
                ProgrammePicHolder programmePicHolder = convertView == null ? null : (ProgrammePicHolder)
                        convertView.getTag();
                if (convertView == null || !(programmePicHolder instanceof ProgrammePicHolder)) {
                    programmePicHolder = new ProgrammePicHolder(parent);
                    // Pic holders get no click listener from this adapter.
                    view = programmePicHolder.getItemView();
                }
                programmePicHolder.bind(items, position, sourceTag);
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }
}
