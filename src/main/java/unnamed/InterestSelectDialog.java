package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks a new user for the interests the news should follow: the interest tags of the
 * configuration's "interest_select_url", sent back to "interest_report_url". Shown only while
 * showMode is 1.
 */
public class InterestSelectDialog extends Dialog {

    /** 1 when the configuration asks for the interest selection. */
    public static int showMode = 0;

    public interface InterestSelectListener {
        void onInterestSubmitted();

        void onInterestStateChanged(boolean isCompleted, boolean isShowing, boolean isClicked);
    }

    private final Activity activity;
    private InterestSelectListener listener;
    private final LinearLayout tagsLayout;
    private final TextView titleView;
    private final List<CheckBox> tagViews = new ArrayList<CheckBox>();
    private boolean completed = false;
    private boolean clicked = false;

    public InterestSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        titleView.setTextSize(17);
        titleView.setText("选择你感兴趣的内容");
        content.addView(titleView);
        ScrollView scrollView = new ScrollView(activity);
        tagsLayout = new LinearLayout(activity);
        tagsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(tagsLayout);
        content.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button submit = new Button(activity);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(submit);
        setContentView(content);
    }

    public void setListener(InterestSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        loadTags();
    }

    private void loadTags() {
        if (TextUtils.isEmpty(AppConfig.taskDeadline)) {
            return;
        }
        ImageRequest request = new ImageRequest(UrlBuilder.build(AppConfig.taskDeadline), new RequestCallback<String>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, String> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                if (!activity.isFinishing()) {
                    showTags(request.getResult());
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, String> request) {
            }
        }, String.class, 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /** The tags come as {"data":[{"id":..,"name":..},..]}. */
    private void showTags(String json) {
        tagsLayout.removeAllViews();
        tagViews.clear();
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject tag = data.optJSONObject(i);
                if (tag == null) {
                    continue;
                }
                CheckBox box = new CheckBox(activity);
                box.setText(tag.optString("name"));
                box.setTag(tag.optString("id"));
                tagsLayout.addView(box);
                tagViews.add(box);
            }
        } catch (Exception e) {
            // an unreadable answer shows no tags
        }
    }

    private void submit() {
        clicked = true;
        StringBuilder ids = new StringBuilder();
        for (CheckBox box : tagViews) {
            if (box.isChecked()) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(box.getTag());
            }
        }
        if (ids.length() == 0 || TextUtils.isEmpty(AppConfig.taskReward)) {
            close();
            return;
        }
        String url = AppConfig.taskReward + (AppConfig.taskReward.contains("?") ? "&" : "?") + "interest=" + ids;
        ImageRequest request = new ImageRequest(UrlBuilder.build(url), new RequestCallback<String>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, String> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                if (listener != null) {
                    listener.onInterestSubmitted();
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, String> request) {
                close();
            }
        }, String.class, 257);
        IfengNewsApp.getHttpManager().addRequest(request);
        titleView.setText("正在为你更新内容…");
    }

    /** The interests have reached the news: the dialog closes as completed. */
    public void complete() {
        completed = true;
        close();
    }

    /** Closes the dialog and tells the listener how it ended. */
    public void close() {
        boolean wasShowing = isShowing();
        if (wasShowing && !activity.isFinishing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onInterestStateChanged(completed, wasShowing, clicked);
        }
    }
}
