package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tortemex.news2.R;

/**
 * The action bar shown over a comment: reply, copy, share, report, and delete for the user's own
 * comments. The listener, or a hosting activity that is one, hears which was tapped.
 */
public class CommentPopupMenu {

    public interface Listener {
        void replyClick(View v);

        void copyClick(View v);

        void shareClick(View v);

        void reportClick(View v);

        /** Offered only on the user's own comments; a list without delete leaves it out. */
        default void deleteClick(View v) {
        }
    }

    private final Context context;
    private final PopupWindow window;
    private final View deleteView;
    private Listener listener;

    public CommentPopupMenu(Context context) {
        this.context = context;
        View content = LayoutInflater.from(context).inflate(R.layout.comment_popup_menu, null);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        deleteView = content.findViewById(R.id.comment_menu_delete);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(v);
            }
        };
        content.findViewById(R.id.comment_menu_reply).setOnClickListener(click);
        content.findViewById(R.id.comment_menu_copy).setOnClickListener(click);
        content.findViewById(R.id.comment_menu_share).setOnClickListener(click);
        content.findViewById(R.id.comment_menu_report).setOnClickListener(click);
        deleteView.setOnClickListener(click);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the bar above the comment view, offset by offsetX. The comment is given as its data
     * or as its author's guid; delete is offered only for the logged-in user's own comments.
     */
    public void show(View anchor, int offsetX, Object comment) {
        String uid = UserAccountStore.getInstance().getString("uid");
        boolean own = comment instanceof String && !TextUtils.isEmpty(uid) && uid.equals(comment);
        deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = window.getContentView().getMeasuredHeight();
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, offsetX / 2 - window.getContentView().getMeasuredWidth() / 2),
                Math.max(0, location[1] - height));
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    private void dispatch(View v) {
        Object target = listener != null ? listener : context;
        if (!(target instanceof Listener)) {
            dismiss();
            return;
        }
        Listener l = (Listener) target;
        int id = v.getId();
        if (id == R.id.comment_menu_reply) {
            l.replyClick(v);
        } else if (id == R.id.comment_menu_copy) {
            l.copyClick(v);
        } else if (id == R.id.comment_menu_share) {
            l.shareClick(v);
        } else if (id == R.id.comment_menu_report) {
            l.reportClick(v);
        } else if (id == R.id.comment_menu_delete) {
            l.deleteClick(v);
        }
    }
}
