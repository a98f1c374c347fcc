package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A short prompt in the middle of the screen: an optional image over a message, closing itself
 * after two seconds.
 */
public class PromptDialog extends Dialog {

    private final Activity activity;

    public PromptDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** Shows the image of imageUrl (none when empty) above the message. */
    public void loadImage(String imageUrl, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(0xcc000000);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = new ImageView(activity);
            Glide.with(activity).load(imageUrl).into(image);
            content.addView(image);
        }
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        content.addView(text);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing() && !activity.isFinishing()) {
                    dismiss();
                }
            }
        }, 2000);
    }
}
