package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Dresses the bottom bar of a page for an event: the comment box's prompt and the cash mark on the
 * share button. Without an event running the page's own prompt is shown and the cash mark is
 * hidden. Pages listen to redress when the event changes.
 */
public class EventSkinManager {

    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_SHARE = 2;

    public interface OnSkinChangedListener {
        void onSkinChanged();
    }

    private static OnSkinChangedListener listener;

    public static void setListener(OnSkinChangedListener skinListener) {
        listener = skinListener;
    }

    /**
     * TYPE_COMMENT: shows the prompt in the comment box, as the hint of an input field.
     */
    public static void apply(TextView commentView, String defaultPrompt, int type) {
        if (commentView == null || type != TYPE_COMMENT) {
            return;
        }
        if (commentView instanceof EditText) {
            commentView.setHint(defaultPrompt);
        } else {
            commentView.setText(defaultPrompt);
        }
    }

    /**
     * TYPE_SHARE: shows the share button, without the cash mark while no event pays for sharing.
     */
    public static void apply(View shareView, ImageView cashImage, int type) {
        if (type != TYPE_SHARE) {
            return;
        }
        if (shareView != null) {
            shareView.setVisibility(View.VISIBLE);
        }
        if (cashImage != null) {
            cashImage.setVisibility(View.GONE);
        }
    }
}
