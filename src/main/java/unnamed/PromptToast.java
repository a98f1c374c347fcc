/*
 * Shows custom-layout toasts centered on the screen through one process-wide instance that owns
 * one Toast. Each show method inflates a new layout, fills the icon and text views, and hides the
 * parts with no content. It then sets that layout as the shared Toast's view and shows it for the
 * short duration. Sizes are taken from the screen width once, when the instance is built.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

public class PromptToast {
    /**
     * Reused by every show method; each call replaces its view.
     */
    private Toast toast;
    private Context context;
    private static PromptToast instance = null;
    private LayoutInflater inflater;
    private int storeHeight = 0;
    private int storeWidth = 0;
    private int promptWidth = 0;

    /**
     * Sizes are fractions of the screen width only. The store popup is 60 percent wide, so a 1000
     * px screen gives 600, and about 0.178 of the width high. Prompts are about 0.417 of the
     * width.
     */
    private PromptToast(Context context) {
        this.context = context;
        toast = new Toast(this.context);
        inflater = LayoutInflater.from(context);
        storeWidth = (int) (DeviceUtils2.getScreenWidth(context) * 0.6);
        storeHeight = (int) (DeviceUtils2.getScreenWidth(context) * 0.17777777777777778);
        promptWidth = (int) (DeviceUtils2.getScreenWidth(context) * 0.41666666666666663);
    }

    /**
     * The argument is not used: the instance is always built on the application object, so its
     * Toast and inflater do not belong to any activity. It is created on the first call.
     */
    public static PromptToast getInstance(Context applicationContext) {
        if (instance == null) {
            instance = new PromptToast(IfengNewsApp.getInstance());
        }
        return instance;
    }

    public void show(Drawable drawable, String command) {
        // Padding is in pixels, in the order left, top, right, bottom.
        showWithPadding(drawable, command, 30, 25, 30, 25);
    }

    /**
     * Sets a minimum size instead of padding; these parameters hide the promptWidth field inside
     * this method.
     */
    public void showWithSize(Drawable drawable, String command, int promptWidth, int promptHeight) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.window_control, null);
        layout.setMinimumWidth(promptWidth);
        layout.setMinimumHeight(promptHeight);
        ImageView image = (ImageView) layout.findViewById(R.id.prompt_icon);
        TextView text = (TextView) layout.findViewById(R.id.prompt);

        // A null drawable hides the icon, so only the text shows.
        if (drawable == null) {
            image.setVisibility(View.GONE);
        } else {
            image.setBackgroundDrawable(drawable);
        }
        text.setText(command);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public void showWithPadding(Drawable drawable, String command, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.window_control, null);
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        ImageView image = (ImageView) layout.findViewById(R.id.prompt_icon);
        TextView text = (TextView) layout.findViewById(R.id.prompt);

        if (drawable == null) {
            image.setVisibility(View.GONE);
        } else {
            image.setBackgroundDrawable(drawable);
        }
        text.setText(command);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showStore(int drawable, String command, String info) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.window_store_control, null);
        layout.setMinimumWidth(storeWidth);
        layout.setMinimumHeight(storeHeight);
        ImageView image = (ImageView) layout.findViewById(R.id.prompt_iconS);
        TextView text = (TextView) layout.findViewById(R.id.promptS);
        TextView textInfo = (TextView) layout.findViewById(R.id.promptI);
        ImageView imageS = (ImageView) layout.findViewById(R.id.m_spinner);

        // 220 of 255 makes the spinner background slightly see-through; the two info panels below
        // get the same alpha.
        imageS.getBackground().setAlpha(220);

        LinearLayout prompInfo1 = (LinearLayout) layout.findViewById(R.id.promp_1);
        LinearLayout prompInfo2 = (LinearLayout) layout.findViewById(R.id.promp_2);
        prompInfo1.getBackground().setAlpha(220);
        prompInfo2.getBackground().setAlpha(220);

        // 0 is never a valid resource id, so it means no icon.
        if (drawable == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setBackgroundResource(drawable);
        }
        text.setText(command);
        textInfo.setText(info);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same as showStore, but the two texts are string resource ids passed to setText(int).
     */
    public void showStoreRes(int drawable, int command, int info) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.window_store_control, null);
        layout.setMinimumWidth(storeWidth);
        layout.setMinimumHeight(storeHeight);
        ImageView image = (ImageView) layout.findViewById(R.id.prompt_iconS);
        TextView text = (TextView) layout.findViewById(R.id.promptS);
        TextView textInfo = (TextView) layout.findViewById(R.id.promptI);
        ImageView imageS = (ImageView) layout.findViewById(R.id.m_spinner);

        imageS.getBackground().setAlpha(220);

        LinearLayout prompInfo1 = (LinearLayout) layout.findViewById(R.id.promp_1);
        LinearLayout prompInfo2 = (LinearLayout) layout.findViewById(R.id.promp_2);
        prompInfo1.getBackground().setAlpha(220);
        prompInfo2.getBackground().setAlpha(220);

        if (drawable == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setBackgroundResource(drawable);
        }
        text.setText(command);
        textInfo.setText(info);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showVertical(int drawable, String command) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.window_vertical_prompt_layout, null);
        // The layout is fixed to promptWidth and its height follows the content.
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(promptWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        ImageView image = (ImageView) layout.findViewById(R.id.prompt_vertical_icon);
        TextView text = (TextView) layout.findViewById(R.id.prompt_title);
        text.setWidth(promptWidth);

        if (drawable == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setBackgroundResource(drawable);
        }
        // An empty command hides the title, leaving only the icon.
        if (!TextUtils.isEmpty(command)) {
            text.setText(command);
        } else {
            text.setVisibility(View.GONE);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The title and the content text are each hidden when empty, independently of each other.
     */
    public void showOffline(int drawable, String title, String command) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.offline_vertical_prompt_layout, null);
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(promptWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        ImageView image = (ImageView) layout.findViewById(R.id.prompt_vertical_icon);
        TextView text = (TextView) layout.findViewById(R.id.prompt_title);
        TextView text_content = (TextView) layout.findViewById(R.id.prompt_content);
        text.setWidth(promptWidth);
        if (drawable == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setBackgroundResource(drawable);
        }
        if (!TextUtils.isEmpty(title)) {
            text.setText(title);
        } else {
            text.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(command)) {
            text_content.setText(command);
        } else {
            text_content.setVisibility(View.GONE);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showScore(String title,String score)
    {
        // A null third text leaves the context view at the visibility set in the layout.
        showUserCenter(title, score, null);
    }

    /**
     * The third parameter is text, not an Android Context. Each view is made visible only when its
     * text is not empty; otherwise it keeps its layout visibility.
     */
    public void showUserCenter(String title,String score,String context) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.window_user_center_prompt_layout, null);
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(promptWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        TextView text_title = (TextView) layout.findViewById(R.id.title);
        TextView text_scores = (TextView) layout.findViewById(R.id.scores);
        TextView text_context = (TextView) layout.findViewById(R.id.context);

        if (!TextUtils.isEmpty(title)) {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        }

        if (!TextUtils.isEmpty(score)) {
            text_scores.setVisibility(View.VISIBLE);
            // The score gets a plus prefix: "5" is shown as "+ 5".
            text_scores.setText("+ "+score);
        }

        if (!TextUtils.isEmpty(context)) {
            text_context.setVisibility(View.VISIBLE);
            text_context.setText(context);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
