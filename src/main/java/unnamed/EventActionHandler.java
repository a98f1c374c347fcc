/*
 * Turns a server event-action response into UI. It first records when the event may next be
 * reported, then either shows a dialog over the top activity or hands a banner to the caller's
 * listener. Dialog buttons reach openAction, which posts routing work to the main thread and opens
 * a channel tab, the notification settings or a generic link. When an event dialog closes and no
 * tracked dialogs remain, a video detail activity is told to resume.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.bean.EventInfo;
import com.tortemex.news2.bean.event.EventActionResponse;
import com.tortemex.news2.channel.entity.Extension;

public class EventActionHandler {
    /**
     * Bound to the main looper, so openAction can be called from any thread and still start
     * activities on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * response must be non-null; null data or a null action leaves everything unchanged, and
     * unknown action types are ignored.
     */
    static void handleEventResponse(EventInfo eventInfo, EventActionResponse response, EventActionListener listener) {
        EventActionResponse.EventData eventData = response.getData();
        if (eventData != null) {
            EventActionResponse.EventAction action = eventData.getEventAction();
            // Converts seconds to milliseconds: 30 gives 30000, so reporting is allowed again 30 s
            // from now; 0 or less leaves the time untouched.
            long reportWaitingTime = eventData.getReportSleepSecond() * 1000L;
            if (eventInfo != null && reportWaitingTime > 0) {
                eventInfo.setCanReportTime(System.currentTimeMillis() + reportWaitingTime);
            }

            if (action != null) {
                String actionType = action.getActionType();
                if (!TextUtils.isEmpty(actionType)) {
                    EventActionResponse.EventWinInfo win = action.getWin();
                    EventActionResponse.EventBannerInfo banner = action.getBanner();
                    if (actionType.equals("win") && win != null) {
                        EventActionResponse.EventLinkInfo link = win.getLink();
                        String openType = null;
                        String url = null;
                        if (link != null) {
                            openType = link.getType();
                            url = link.getUrl();
                        }
                        // A win with an image is shown as an image dialog; otherwise its title,
                        // content, icon and button form a standard dialog.
                        if (!TextUtils.isEmpty(win.getImg())) {
                            showBannerDialog(win.getImg(), openType, url, win.getIsAuth());
                        } else {
                            showWinDialog(win.getTitle(), win.getContent(), win.getIcon(), win.getButton(), openType, url, win.getIsAuth());
                        }
                    } else if (actionType.equals("banner") && banner != null) {
                        String imageUrl = banner.getImg();
                        EventActionResponse.EventLinkInfo link = banner.getLink();
                        // A banner needs an image, a link type and a url; any missing piece, or a
                        // null listener, drops the banner without notice.
                        if (!TextUtils.isEmpty(imageUrl) && link != null) {
                            String openType = link.getType();
                            String url = link.getUrl();
                            if (!TextUtils.isEmpty(openType) && !TextUtils.isEmpty(url)) {
                                if (listener != null) {
                                    listener.showBanner(imageUrl, openType, url, banner.getIsAuth());
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no top activity or it is finishing.
     */
    private static void showWinDialog(String title, String content, String iconUrl, String btn, final String type, final String url, final int isAuth) {
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without both a type and a url, the dialog gets no click listener and canClickCancel
        // stays false.
        DialogInterface.OnClickListener listener = null;
        boolean canClickCancel = false;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {//点击确定按钮
                        openAction(type, url, isAuth);
                    }
                }
            };
            canClickCancel = true;
        }
        // The same listener is passed twice, but only the positive button calls openAction.
        Dialog dialog = DialogUtil.showStandardDialog(activity, iconUrl, title, content, btn, listener, listener, canClickCancel);
        if (dialog != null) {
            // The activity captured when the dialog was shown is the one checked on dismiss, even
            // if another activity is now on top.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resumeVideoDetail(activity);
                }
            });
        }
    }

    /**
     * Follows the same flow as showWinDialog with an image dialog; without a link, the dialog is
     * still shown but has no click action.
     */
    public static void showBannerDialog(String url, final String type, final String actionLink, final int isAuth) {
        final Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener listener = null;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(actionLink)) {
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {//点击确定按钮
                        openAction(type, actionLink, isAuth);
                    }
                }
            };
        }
        Dialog dialog = DialogUtil.showImageDialog(activity, url, listener, listener);
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resumeVideoDetail(activity);
                }
            });
        }
    }

    private static void resumeVideoDetail(Activity activity) {
        // Waits until DialogUtil tracks no open dialogs, so with several event dialogs the video
        // detail activity resumes only after the last one closes.
        if (activity != null && DialogUtil.dialogs.isEmpty()) {
            if (activity instanceof VideoDetailActivity) {
                ((VideoDetailActivity) activity).onEventDialogsDismissed();
            }
        }
    }

    /**
     * An empty type or url does nothing.
     */
    public static void openAction(final String type, String url, int isAuth) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            return;
        }
        String finalUrl = url;
        // When isAuth is 1, UrlBuilder rewrites the url for every type except "channel" and
        // "push"; for example, type "web" is rebuilt, while "channel" keeps the raw url.
        if (isAuth == 1 && !TextUtils.equals(type, "channel") && !TextUtils.equals(type, "push")) {
            finalUrl = UrlBuilder.build(url);
        }
        final Extension extension = new Extension();
        extension.setUrl(finalUrl);
        extension.setType(type);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The context is looked up when the runnable runs, falling back to the application
                // when no activity is on top.
                ContextWrapper context = ActivityStackManager.getInstance().getTopActivity();
                if (context == null) {
                    context = IfengNewsApp.getInstance();
                }
                if (context == null) {
                    return;
                }
                if (TextUtils.equals(type, "channel")) {
                    // Closes every tracked dialog before routing to the bottomNavNews tab with the
                    // link's extension.
                    DialogUtil.dismissAll();
                    IntentRouter.newBuilder(context).putString("extra.com.ifeng.news2.tabId", "bottomNavNews").setExtension(extension).start();
                } else if (TextUtils.equals(type, "push")) {//打开通知栏
                    PushUtils.openNotificationSettings(context);
                    // The slide animation is applied only when the context is an activity.
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                } else {
                    // Every other type goes to the router as a generic link.
                    IntentRouter.newBuilder(context)
                            .setExtension(extension)
                            .start();
                }
            }
        });
    }
}
