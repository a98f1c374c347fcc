/*
 * Shows a full-width bottom sheet reporting offline download progress: the current channel name, a
 * percentage with a progress bar, and how many channels are queued. The constructor inflates the
 * views and wires the cancel button, and callers then push updates through setChannelName,
 * setProgress and setDownloadNum. Pressing cancel dismisses the window first and then informs the
 * optional OnCancelListener. Every dismissal, by any route, restores the host window's alpha and
 * cancels all requests in the application-wide HTTP manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.OfflineProgressView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class OfflinePopupWindow extends PopupWindow {
    private Context context;
    private TextView currentChannelText;
    private TextView downloadProgressText;
    private OfflineProgressView offlineProgress;
    private TextView downloadNumText;
    private TextView cancelText;
    private OnCancelListener cancelListener;

    public OfflinePopupWindow(Context context) {
        super(context);
        this.context = context;
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        initViews();
        bindListeners();
    }

    /**
     * Inflates the layout without a parent and looks up each view; all the setters rely on these
     * fields, so this must run before any of them.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.offline_popupwindow, null);

        currentChannelText = (TextView) mMenuView.findViewById(R.id.current_channel);

        downloadProgressText = (TextView) mMenuView.findViewById(R.id.download_progress);

        offlineProgress = (OfflineProgressView) mMenuView.findViewById(R.id.offline_progress);

        downloadNumText = (TextView) mMenuView.findViewById(R.id.download_num);

        cancelText = (TextView) mMenuView.findViewById(R.id.offline_cancel);

        setContentView(mMenuView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(false);
        setAnimationStyle(R.style.DialogSheetAnimation);
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including the one started by the cancel button, so
                // pending downloads stop even when no cancel listener is set.
                setWindowAlpha(1.0f);
                IfengNewsApp.getHttpManager().cancelAll();
            }
        });

    }

    /**
     * Requires the context given to the constructor to be an Activity, because it is cast
     * unconditionally.
     */
    private void setWindowAlpha(float v) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = v;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public void setChannelName(String name) {
        currentChannelText.setText(name);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored and leave the previous display; e.g. 42 shows "42%"
        // and moves the bar to 42.
        if (progress < 0 || progress > 100) {
            return;
        }

        String progressStr = progress + "%";
        downloadProgressText.setText(progressStr);

        offlineProgress.setmCurrentProgress(progress);
    }

    public void setDownloadNum(int num) {
        String numStr = num + "个频道等待下载";
        downloadNumText.setText(numStr);
    }

    public interface OnCancelListener {
        void onCancel(View view);
    }
}
