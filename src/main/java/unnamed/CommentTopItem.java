package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The heading row of a comment list section ("最新评论" for type 12, "热门评论" otherwise).
 */
public class CommentTopItem extends CommentItem<CommentSection> {

    private final Context context;

    public CommentTopItem(CommentSection section, Context context) {
        super(section);
        this.context = context;
    }

    @Override
    public int getItemViewType() {
        return 103;
    }

    @Override
    public int getResource() {
        return R.layout.comment_new_section_item;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int position, CommentSection section) {
        TextView title = (TextView) convertView.findViewById(R.id.comment_new_section_title);
        View newMark = convertView.findViewById(R.id.comment_new_section_new);
        if (section == null) {
            title.setText("");
            newMark.setVisibility(View.GONE);
            return;
        }
        title.setText(section.getType() == CommentSection.TYPE_LATEST
                ? R.string.comment_section_latest : R.string.comment_section_hot);
        newMark.setVisibility(section.isHasNewComment() ? View.VISIBLE : View.GONE);
    }
}
