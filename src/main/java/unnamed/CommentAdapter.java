package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.bean.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表：先是“热门评论”一节，再是“最新评论”一节，每节前有标题行（该节为空时不显示）。
 * 评论行显示头像、昵称、时间和内容。适配器直接使用页面交给它的两个列表。
 */
public class CommentAdapter extends BaseAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COMMENT = 1;

    private final Context context;
    private List<Comment> hottestComments = new ArrayList<Comment>();
    private List<Comment> newestComments = new ArrayList<Comment>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setHottestComments(List<Comment> comments) {
        this.hottestComments = comments == null ? new ArrayList<Comment>() : comments;
        notifyDataSetChanged();
    }

    public void setNewestComments(List<Comment> comments) {
        this.newestComments = comments == null ? new ArrayList<Comment>() : comments;
        notifyDataSetChanged();
    }

    private int hotSectionSize() {
        return hottestComments.isEmpty() ? 0 : hottestComments.size() + 1;
    }

    private int newSectionSize() {
        return newestComments.isEmpty() ? 0 : newestComments.size() + 1;
    }

    @Override
    public int getCount() {
        return hotSectionSize() + newSectionSize();
    }

    /** A section title (String) or a Comment. */
    @Override
    public Object getItem(int position) {
        int hotSize = hotSectionSize();
        if (position < hotSize) {
            return position == 0 ? "热门评论" : hottestComments.get(position - 1);
        }
        position -= hotSize;
        return position == 0 ? "最新评论" : newestComments.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Comment ? TYPE_COMMENT : TYPE_TITLE;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (!(item instanceof Comment)) {
            TextView title = convertView instanceof TextView ? (TextView) convertView : createTitle();
            title.setText((String) item);
            return title;
        }
        CommentRow row = convertView != null && convertView.getTag() instanceof CommentRow
                ? (CommentRow) convertView.getTag() : new CommentRow(context);
        Comment comment = (Comment) item;
        row.name.setText(comment.getUname());
        row.time.setText(comment.getUptimes());
        row.content.setText(comment.getComment_contents());
        if (!TextUtils.isEmpty(comment.getUserFace())) {
            Glide.with(context).load(comment.getUserFace()).into(row.avatar);
        } else {
            row.avatar.setImageDrawable(null);
        }
        return row.root;
    }

    private TextView createTitle() {
        TextView title = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding / 2);
        title.setTextColor(0xfff54343);
        return title;
    }

    private static class CommentRow {
        final LinearLayout root;
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView content;

        CommentRow(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (10 * density);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(padding, padding, padding, padding);
            avatar = new ImageView(context);
            int size = (int) (36 * density);
            root.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            name = new TextView(context);
            name.setTextColor(0xff3b7ac6);
            time = new TextView(context);
            time.setTextColor(Color.GRAY);
            time.setTextSize(11);
            content = new TextView(context);
            content.setTextColor(Color.BLACK);
            texts.addView(name);
            texts.addView(time);
            texts.addView(content);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.setTag(this);
        }
    }
}
