/*
 * Builds and shows the app's pop-up dialogs on Android. Most show methods use the upgrade_dialog
 * style above Gingerbread MR1 and a plain Dialog on older releases, put a layout into the window,
 * size a content block from the shorter screen side, and wire each control to the caller's
 * DialogInterface.OnClickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE plus a dismiss. The
 * static dialogs list is shared state: showStandardDialog and a loaded showImageDialog add to it
 * through trackDialog, their click handlers remove from it, and dismissAll closes whatever in it
 * is still showing. Some methods return null when they cannot build a dialog, and
 * showCitySwitchDialog and showLocationDialog return nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class DialogUtil {
    /**
     * Holds the dialogs that dismissAll can close. Within this class trackDialog adds to it, and
     * the click handlers of showImageDialog and showStandardDialog, trackDialog's pruning and
     * dismissAll take entries out. A tracked dialog closed by other means stays in the list until
     * the next prune or dismissAll.
     */
    public static List<Dialog> dialogs = new ArrayList();

    /**
     * Same as showCancelableUpdateDialog with cancelable false, so back and outside taps do
     * nothing and only the two buttons close it. It returns null in the same cases as that method.
     */
    public static Dialog showUpdateDialog(Context context, String title, String introduction, String okText, String cancelText, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        return showCancelableUpdateDialog(context, title, introduction, okText, cancelText, okListener, cancelListener, false);
    }

    /**
     * Shows upgrade_layout with a title, an introduction and up to two buttons, the layout block
     * four fifths of the shorter side wide. Returns null without creating anything when
     * VideoUtils.getThemedActivity(context) is null or its activity is finishing.
     */
    public static Dialog showCancelableUpdateDialog(Context context, String title, String introduction, String okText, String cancelText, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        // Spaces out list markers. When the text has a star but no star followed by a space, each
        // star becomes a star and two spaces, e.g. "*Fix crash*Faster load" becomes "*  Fix crash*
        // Faster load". Text that already holds one "* " is left unchanged, even if its other
        // stars lack the space.
        if (!TextUtils.isEmpty(introduction) && introduction.contains("*") && !introduction.contains("* ")) {
            introduction = introduction.replaceAll("\\*", "*  ");
        }

        Dialog dialog;
        if (VideoUtils.getThemedActivity(context) != null && !VideoUtils.getThemedActivity(context).isFinishing()) {
            // Releases up to Gingerbread MR1 (API 10) get the default dialog theme, and later ones
            // get the upgrade_dialog style. The same choice is repeated in most builders below.
            if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
                dialog = new Dialog(context);
            } else {
                dialog = new Dialog(context, R.style.upgrade_dialog);
            }

            // The dialog is shown before its content is set, so the layout and the sizes below are
            // applied to a window that is already on screen.
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.upgrade_layout);
            DisplayMetrics metrics = new DisplayMetrics();
            // "window" is the value of Context.WINDOW_SERVICE.
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Using the shorter side gives the same width in portrait and landscape.
            int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            LinearLayout layout = (LinearLayout) window.findViewById(R.id.update_layout);
            LayoutParams params = layout.getLayoutParams();
            // The width is four fifths of the shorter screen side, divided
            // before multiplying, e.g. 1080 gives 864 and 1079 gives 860.
            params.height = LayoutParams.WRAP_CONTENT;
            params.width = minSide / 5 * 4;
            layout.setLayoutParams(params);
            TextView titleView = (TextView) window.findViewById(R.id.title);
            TextView introductionView = (TextView) window.findViewById(R.id.introduction);
            TextView okView = (TextView) window.findViewById(R.id.ok);
            TextView cancelView = (TextView) window.findViewById(R.id.cancel);
            // An empty text hides a button with GONE, so a dialog can have one button or none.
            if (!TextUtils.isEmpty(okText)) {
                okView.setText(okText);
            } else {
                okView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            } else {
                cancelView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The introduction is made VISIBLE explicitly, so whatever visibility the layout gives
            // it does not matter when text is present.
            if (TextUtils.isEmpty(introduction)) {
                introductionView.setVisibility(View.GONE);
            } else {
                introductionView.setVisibility(View.VISIBLE);
                introductionView.setText(introduction);
            }

            final Dialog finalDialog = dialog;
            okView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (okListener != null) {
                        // The listener runs before the dialog is dismissed.
                        okListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                    }

                    finalDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();

                }
            });
            // Cancel mirrors ok: its listener gets BUTTON_NEGATIVE before the dialog is dismissed.
            cancelView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (cancelListener != null) {
                        cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                    }

                    finalDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();

                }
            });
            // One flag drives both the back key and taps outside the window. When it is true,
            // neither path calls a listener, because no OnCancelListener is set.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        } else {
            // No dialog is created on this path, so callers must handle a null result.
            dialog = null;
        }

        return dialog;
    }

    /**
     * Shows special_upgrade_layout in a full-screen window, with the content block five sevenths
     * of the shorter side wide. Unlike showCancelableUpdateDialog it has no activity check and
     * never returns null. Only its two controls can close it, and the close control is an image.
     */
    public static Dialog showSpecialUpgradeDialog(Context context, String title, String introduction, String okText, String cancelText, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        if (!TextUtils.isEmpty(introduction) && introduction.contains("*") && !introduction.contains("* ")) {
            introduction = introduction.replaceAll("\\*", "*  ");
        }

        Dialog dialog;
        if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.special_upgrade_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The window fills the display, so the content block is laid out against the whole screen
        // rather than the dialog's default frame.
        window.setLayout(metrics.widthPixels, metrics.heightPixels);
        RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.update_content_layout);
        LayoutParams params = layout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        // Divides before multiplying. For example, 1080 gives 154 * 5 = 770 and 720 gives 102 * 5
        // = 510.
        params.width = minSide / 7 * 5;
        layout.setLayoutParams(params);
        TextView titleView = (TextView) window.findViewById(R.id.tx_update_title);
        TextView introductionView = (TextView) window.findViewById(R.id.tx_update_introduction);
        android.widget.Button okButton = (android.widget.Button) window.findViewById(R.id.tx_update_ok);
        ImageView cancelView = (ImageView) window.findViewById(R.id.tx_update_cancel);
        // There is no else branch here or for the title. An empty okText or title leaves the
        // view's layout text in place instead of hiding it.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(introduction)) {
            introductionView.setVisibility(View.GONE);
        } else {
            introductionView.setVisibility(View.VISIBLE);
            introductionView.setText(introduction);
        }

        final Dialog finalDialog = dialog;
        // Both controls follow the update dialog's order: the listener runs first, then the dialog
        // is dismissed.
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (okListener != null) {
                    okListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null) {
                    cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        // Back and outside taps are ignored, so the listeners run only through the two controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Unlike the update dialogs, this one can be closed with back or an outside tap. The listeners
     * get BUTTON_POSITIVE for ok and BUTTON_NEGATIVE for cancel.
     */
    public static Dialog showUserCenterDialog(Context context, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        Dialog dialog;
        if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.user_center_dialog_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Full-screen window and a content block five sevenths of the shorter side wide, sized as
        // in showSpecialUpgradeDialog.
        window.setLayout(metrics.widthPixels, metrics.heightPixels);
        RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.content_layout);
        LayoutParams params = layout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = minSide / 7 * 5;
        layout.setLayoutParams(params);
        // No text is set here, so the layout supplies all wording. Only the ok button and the
        // cancel image are wired.
        android.widget.Button okButton = (android.widget.Button) window.findViewById(R.id.ok);
        ImageView cancelView = (ImageView) window.findViewById(R.id.cancel);
        final Dialog finalDialog = dialog;
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (okListener != null) {
                    okListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null) {
                    cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        // Back or an outside tap closes it without calling either listener, because no
        // OnCancelListener is attached.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Prepares a dialog holding a remote image and returns null for an empty imageUrl or a null
     * context. The returned dialog is not yet showing when this method ends. Its clicks dismiss
     * and untrack it before the listener runs, the reverse of the update dialogs' order.
     */
    public static Dialog showImageDialog(Context context, String imageUrl, final DialogInterface.OnClickListener imageListener, final DialogInterface.OnClickListener closeListener) {
        Dialog dialog;
        if (!TextUtils.isEmpty(imageUrl) && context != null) {
            if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
                dialog = new Dialog(context);
            } else {
                dialog = new Dialog(context, R.style.upgrade_dialog);
            }

            // Unlike the other builders, no show() comes before setContentView here, and no width
            // is set on any content view.
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_special);
            final RecyclingImageView imageView = (RecyclingImageView) window.findViewById(R.id.icon);
            ImageView closeView = (ImageView) window.findViewById(R.id.close);
            final Dialog finalDialog = dialog;

            // The dialog is shown only once its image has been loaded
            ImageLoader2.getInstance().load(new ImageRequest(imageUrl, new RequestCallback<Drawable>() {
                // Completion and failure do nothing, so a failed load leaves the returned dialog
                // hidden and untracked.
                public void onLoadFinish(ImageRequest<?, ?, Drawable> request) {
                }

                public void onLoadSuccess(ImageRequest<?, ?, Drawable> request) {
                    Drawable drawable = request.getResult();
                    // A null drawable likewise keeps the dialog hidden and untracked.
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);

                        finalDialog.show();
                        // Tracking after show() matters, because trackDialog prunes entries that
                        // are not showing, and a dialog added while still hidden would be dropped
                        // by the next call.
                        DialogUtil.trackDialog(finalDialog);
                    }
                }

                public void onLoadFail(ImageRequest<?, ?, Drawable> request) {
                }
            }, Drawable.class, 258, IfengNewsApp.getInstance()));
            // Without an imageListener the image gets no click handler, so the close view is the
            // only way out, since back and outside taps are disabled below.
            if (imageListener != null) {
                imageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        finalDialog.dismiss();
                        // Removed from dialogs right away, so dismissAll no longer sees it without
                        // waiting for the next prune.
                        DialogUtil.dialogs.remove(finalDialog);
                        imageListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                        NBSActionInstrumentation.onClickEventExit();

                    }
                });
            }

            closeView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    finalDialog.dismiss();
                    DialogUtil.dialogs.remove(finalDialog);
                    if (closeListener != null) {
                        closeListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                    }

                    NBSActionInstrumentation.onClickEventExit();

                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Shows main_standard_dialog centred, with an optional rounded icon, a title, a description
     * and an ok button, each text view hidden when its text is empty. Every control dismisses and
     * untracks the dialog before calling okListener (ok, and the icon when iconClickable) or
     * closeListener (close view). Back and outside taps do not close it.
     */
    public static Dialog showStandardDialog(Context context, String iconUrl, String title, String description, String okText, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener closeListener, boolean iconClickable) {
        if (!TextUtils.isEmpty(description) && description.contains("*") && !description.contains("* ")) {
            description = description.replaceAll("\\*", "*  ");
        }

        Dialog dialog;
        if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        dialog.show();
        // Tracked right after show(), while it is showing, so dismissAll can close it. Each click
        // handler below untracks it again.
        trackDialog(dialog);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.main_standard_dialog);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Unlike the full-screen dialogs, the window keeps its default size and is only centred.
        window.setGravity(Gravity.CENTER);
        LinearLayout layout = (LinearLayout) window.findViewById(R.id.content_layout);
        LayoutParams params = layout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        // Same five sevenths of the shorter side as above, e.g. 1080 gives 770.
        params.width = minSide / 7 * 5;
        layout.setLayoutParams(params);
        ImageView iconView = (ImageView) window.findViewById(R.id.icon);
        TextView titleView = (TextView) window.findViewById(R.id.title);
        TextView descriptionView = (TextView) window.findViewById(R.id.desc);
        android.widget.Button okButton = (android.widget.Button) window.findViewById(R.id.ok);
        ImageView closeView = (ImageView) window.findViewById(R.id.close);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }

        if (TextUtils.isEmpty(okText)) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            okButton.setText(okText);
        }

        // An empty iconUrl loads nothing, so the icon view stays as the layout defines it.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.loadRoundedImage(context, iconUrl, 6, iconView);
        }

        final Dialog finalDialog = dialog;
        // With iconClickable the icon behaves exactly like the ok button, including its
        // BUTTON_POSITIVE.
        if (iconClickable) {
            iconView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    finalDialog.dismiss();
                    DialogUtil.dialogs.remove(finalDialog);
                    if (okListener != null) {
                        okListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                    }

                    NBSActionInstrumentation.onClickEventExit();

                }
            });
        }

        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finalDialog.dismiss();
                DialogUtil.dialogs.remove(finalDialog);
                if (okListener != null) {
                    okListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }

                NBSActionInstrumentation.onClickEventExit();

            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finalDialog.dismiss();
                DialogUtil.dialogs.remove(finalDialog);
                if (closeListener != null) {
                    closeListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                }

                NBSActionInstrumentation.onClickEventExit();

            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same structure as showUserCenterDialog but with addfriends_dialog_layout. It has a
     * full-screen window and a content block five sevenths of the shorter side wide. The ok button
     * and the cancel image each call their listener before dismissing, and back or outside taps
     * close it without calling either listener.
     */
    public static Dialog showAddFriendsDialog(Context context, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener) {
        Dialog dialog;
        if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.addfriends_dialog_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        window.setLayout(metrics.widthPixels, metrics.heightPixels);
        RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.content_layout);
        LayoutParams params = layout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = minSide / 7 * 5;
        layout.setLayoutParams(params);
        android.widget.Button okButton = (android.widget.Button) window.findViewById(R.id.ok);
        ImageView cancelView = (ImageView) window.findViewById(R.id.cancel);
        final Dialog finalDialog = dialog;
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (okListener != null) {
                    okListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null) {
                    cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shows a city-switch prompt whose message ends with cityName in the warning colour. The
     * switch and ignore views each call their listener and then dismiss. Back reaches
     * ignoreListener through the cancel listener, while outside taps are ignored. cityName must
     * not be null, since its length is read. The dialog is neither returned nor tracked.
     */
    public static void showCitySwitchDialog(Context context, String cityName, final DialogInterface.OnClickListener switchListener, final DialogInterface.OnClickListener ignoreListener) {
        Builder builder;
        if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
            builder = new Builder(context);
        } else {
            builder = new Builder(context, R.style.upgrade_dialog);
        }

        // The dialog is created before show() so the outside-touch flag is already set when it
        // appears.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.cityswitch_layout);
        TextView contentView = (TextView) window.findViewById(R.id.content);
        View switchView = window.findViewById(R.id.switch_city);
        View ignoreView = window.findViewById(R.id.ignore);
        SpannableString content = new SpannableString(context.getResources().getString(R.string.switch_city_content, new Object[]{cityName}));
        int color = context.getResources().getColor(R.color.warning_color);
        // The city name sits at the end of the text and is highlighted
        int spanStart = content.length() - cityName.length();
        int spanEnd = content.length();
        // The span assumes the formatted text ends with the name. For example, a 20-character text
        // ending in a 7-character name colours indices 13 to 20.
        content.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, 33);
        contentView.setText(content);
        final AlertDialog finalDialog = dialog;
        switchView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (switchListener != null) {
                    switchListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }

                // dismiss() does not fire the OnCancelListener set below, so ignoreListener does
                // not run after switchListener.
                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        ignoreView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ignoreListener != null) {
                    ignoreListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                }

                // dismiss() does not fire the OnCancelListener, so ignoreListener runs only once
                // here.
                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        // Runs when back cancels the dialog, and reports the same BUTTON_NEGATIVE as the ignore
        // view.
        dialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (ignoreListener != null) {
                    ignoreListener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
                }

                dialogInterface.cancel();
            }
        });
    }

    /**
     * Asks the user whether the web page of origin may have the location, and answers the page's
     * callback with the choice, which is not remembered.
     */
    public static void showLocationDialog(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // One listener serves both buttons: only BUTTON_POSITIVE grants access, and any other
        // value denies it.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
            }
        };
        // Not cancelable, so back cannot close it, and the page's callback is answered only
        // through one of the two buttons.
        new Builder(context).setMessage(origin + " 想要使用您的位置信息")
                .setPositiveButton("允许", answer).setNegativeButton("拒绝", answer).setCancelable(false).show();
    }

    /**
     * Records a dialog for dismissAll after first dropping null entries and dialogs no longer
     * showing. A null argument still prunes but adds nothing, and the same dialog passed twice is
     * stored twice.
     */
    public static void trackDialog(Dialog dialog) {
        Iterator iterator = dialogs.iterator();

        // Drop dialogs that are no longer showing
        while (iterator.hasNext()) {
            Dialog tracked = (Dialog) iterator.next();
            if (tracked == null || !tracked.isShowing()) {
                iterator.remove();
            }
        }

        if (dialog != null) {
            dialogs.add(dialog);
        }

    }

    /**
     * Dismisses each tracked dialog that is still showing, skipping nulls and closed ones, then
     * empties the list. No caller listener runs, since dismiss() fires no button click listener.
     */
    public static void dismissAll() {
        if (!dialogs.isEmpty()) {
            Iterator iterator = dialogs.iterator();

            while (iterator.hasNext()) {
                Dialog tracked = (Dialog) iterator.next();
                if (tracked != null && tracked.isShowing()) {
                    tracked.dismiss();
                }
            }

            // Cleared after the loop rather than inside it, so the iteration never sees a modified
            // list.
            dialogs.clear();
        }

    }

    /**
     * Closes on back, an outside tap or a tap on the root view; only the root-view path skips both
     * listeners. The open icon and the cash button both report BUTTON_POSITIVE to openListener.
     */
    public static Dialog showEnvelopeLoginDialog(Context context, final DialogInterface.OnClickListener openListener, final DialogInterface.OnClickListener cancelListener) {
        Dialog dialog;
        if (VERSION.SDK_INT <= VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.new_envelope_login_dialog_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        window.setLayout(metrics.widthPixels, metrics.heightPixels);
        RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.content_layout);
        LayoutParams params = layout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = minSide / 7 * 5;
        layout.setLayoutParams(params);
        ImageView openView = (ImageView) window.findViewById(R.id.iv_icon_open);
        android.widget.Button cashButton = (android.widget.Button) window.findViewById(R.id.btn_cash);
        TextView titleView = (TextView) window.findViewById(R.id.tv_title_row2);
        // With no amount, the title view keeps its layout text.
        if (!TextUtils.isEmpty(RedEnvelopState.newUserReward.getAmount())) {
            try {
                // The amount is given in cents
                String amount = String.format("%.2f", (Float) (Float.valueOf(RedEnvelopState.newUserReward.getAmount()).floatValue() / 100.0F));
                // Trims one trailing zero only. For example, 150 gives 1.50 then 1.5, 100 gives
                // 1.00 then 1.0, and 125 stays 1.25.
                if (amount.endsWith("0")) {
                    amount = amount.substring(0, amount.length() - 1);
                }

                titleView.setText(amount + "元新手红包");
            } catch (Exception e) {
                return null;
            }
        }

        final Dialog finalDialog = dialog;
        ((RelativeLayout) window.findViewById(R.id.root_view)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        openView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (openListener != null) {
                    openListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        cashButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (openListener != null) {
                    openListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }

                finalDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        // No OnCancelListener is attached, so back and outside taps only dismiss.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
