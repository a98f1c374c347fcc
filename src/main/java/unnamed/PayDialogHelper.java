/*
 * Runs a paid purchase for the item in a ZhiZhiJsBuyBean. It checks the activity, the network and
 * the login, then sends an order request, and the reply decides which payment options a bottom
 * popup offers. Pressing pay hands off to requestWxPay, which fetches prepay fields and passes
 * them to the WeChat SDK through sendWxPayRequest, or to requestIfengPay, which charges the
 * balance on the server and then shows a success or retry popup. The params map built at the start
 * is passed down, rewritten by each pay request and resent on every retry. The context must be an
 * Activity, because the callbacks cast it to check isFinishing and to start screens.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.wxapi.WXPayEntryActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.FmWxPaymentBean;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.PurchaseZhiZhiResult;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.zhizhi.bean.ZhiZhiJsBuyBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A static-only helper with no fields, so all state for one purchase lives in the final locals
 * captured by the nested listeners and callbacks.
 */
public class PayDialogHelper {
    /**
     * 开始站点的购买逻辑
     */
    public static void startZhiZhiPurchase(final Context context, final PayCallbacks payCallbacks, final String ref, ZhiZhiJsBuyBean bean) {
        // Every later step casts context to Activity, so a null or non-Activity context makes the
        // whole call a silent no-op with no callback fired.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        // When offline, only a toast is shown. No request is sent and neither PayCallbacks
        // listener is invoked.
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
        // When logged out, the login screen opens for result with request code 101, carrying ref.
        // Nothing in this method resumes the purchase after the login.
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, AccountLoginActivity.class);
            intent.putExtra("UserCenter", false);
            intent.putExtra("ifeng.page.attribute.ref", ref);
            ((Activity) context).startActivityForResult(intent, 101);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return;
        }
        // The map is captured by the response callback and later handed to requestWxPay or
        // requestIfengPay, which put more keys into this same instance. The "" + concatenation
        // turns the numbers into strings. By Java rules, a null programName becomes the text
        // "null".
        final Map<String, String> params = new HashMap<>();
        params.put("expendChannel", "iZhizhi");
        params.put("totalPrice", "" + bean.totalPrice);
        params.put("pid", "" + bean.id);
        params.put("programName", "" + bean.programName);
        params.put("others", "");
        // The loading dialog stays up until onLoadSuccess or onLoadFail dismisses it. Each of them
        // returns first without touching the UI if the activity is finishing.
        LoadingDialogManager.getInstance().setupDialogWithMessage(context, "请稍后....");
        LoadingDialogManager.getInstance().showDialog();
        RequestCallback callback = new RequestCallback<PurchaseZhiZhiResult>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, PurchaseZhiZhiResult> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, PurchaseZhiZhiResult> request) {
                // Returning early here keeps the popup from being inflated and shown on an
                // activity that is going away.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
                final PurchaseZhiZhiResult result = request.getResult();
                int code = result.getCode();
                // handlePurchaseCode already shows its own toast or login screen for failing
                // codes. Only 200 and 5022 get past this check.
                if (!handlePurchaseCode(context, code, ref)) {
                    return;
                }
                String programName = bean.programName;
                boolean canUseIfengPay;
                // Code 5022 passes the check but turns off balance payment, so only WeChat can
                // remain selectable. Code 200 leaves both options open.
                if (code == 5022) {
                    canUseIfengPay = false;
                } else {
                    canUseIfengPay = true;
                }
                final boolean canUseBalance = canUseIfengPay;
                // The balance is read once from the server data and reused in every balance label,
                // including inside the collapse and expand listener below.
                int balance = result.getData().balance;
                // WeChat counts as usable only when the SDK object exists and the installed app
                // reports a support level at or above the fixed threshold. Otherwise its row is
                // greyed out and its click listener ignores taps.
                IWXAPI api = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
                final boolean canUseWxPay;
                if (api != null && api.getWXAppSupportAPI() >= 570425345) {
                    canUseWxPay = true;
                } else {
                    canUseWxPay = false;
                }
                // One ActionPty value tags every statistic from this flow. It is also passed to
                // both pay requests, so their failure statistics carry the same tag.
                final StatisticUtil.ActionPty actionPty = StatisticUtil.ActionPty.fmcheckall;
                View layout = LayoutInflater.from(context).inflate(R.layout.fm_order_layout, null);
                // The popup fills the width and wraps its content height. It is shown anchored to
                // the bottom at the end of this callback, after all listeners are wired.
                final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView close = (ImageView) layout.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        window.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // The question link opens MallDetailActivity with AppConfig.rankType as its URL.
                // The protocol link below does the same with AppConfig.rankScope.
                TextView question = (TextView) layout.findViewById(R.id.simple_question);
                question.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, MallDetailActivity.class);
                        intent.putExtra("URL", AppConfig.rankType);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                TextView name = (TextView) layout.findViewById(R.id.name);
                name.setText(TextUtils.isEmpty(programName) ? bean.programName : programName);
                View purchaseCountLayout = layout.findViewById(R.id.count_layout);
                purchaseCountLayout.setVisibility(View.GONE);
                TextView purchaseCountTextView1 = (TextView) layout.findViewById(R.id.count);
                TextView totalPriceTextView = (TextView) layout.findViewById(R.id.total_price);
                // The price shown comes from the JS-side bean. The later pay requests send
                // totalPrice from the server result instead.
                totalPriceTextView.setText(String.format(context.getString(R.string.tag_fm_purchase_total_price_format), StringUtil.getShowingPriceStr(bean.totalPrice)));
                layout.findViewById(R.id.payment_need_knows_divider).setVisibility(View.VISIBLE);
                TextView protocolTextView = (TextView) layout.findViewById(R.id.payment_protocol);
                protocolTextView.setVisibility(View.VISIBLE);
                protocolTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, MallDetailActivity.class);
                        intent.putExtra("URL", AppConfig.rankScope);
                        context.startActivity(intent);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // The popup has two states, toggled by payMethodChooseLayout. When collapsed,
                // payMethodText and payBalanceText summarise the current choice. When expanded,
                // payMethodLayout shows both payment rows with their checkboxes.
                // payMethodChooseBox records the state and is made non-clickable, so only a row
                // click can flip it. The popup starts collapsed.
                final RelativeLayout payMethodChooseLayout = (RelativeLayout) layout.findViewById(R.id.pay_method_choose_layout);
                final TextView methodChooseText = (TextView) layout.findViewById(R.id.pay_method_choose);
                methodChooseText.setText(context.getString(R.string.pay_method_text));
                final CheckBox payMethodChooseBox = (CheckBox) layout.findViewById(R.id.choose_btn);
                payMethodChooseBox.setChecked(false);
                payMethodChooseBox.setClickable(false);
                LinearLayout payMethodLayout = (LinearLayout) layout.findViewById(R.id.pay_method_layout);
                // This final alias lets the anonymous listener capture the layout.
                final LinearLayout payMethodLayoutCopy = payMethodLayout;
                final TextView payMethodText;
                final TextView payBalanceText;
                payMethodLayout.setVisibility(View.GONE);
                payMethodText = (TextView) layout.findViewById(R.id.pay_method);
                payMethodText.setVisibility(View.VISIBLE);
                payBalanceText = (TextView) layout.findViewById(R.id.pay_balance);
                // The first summary prefers WeChat over balance. When neither is usable, both
                // summary texts are hidden.
                if (canUseWxPay) {
                    payMethodText.setText(context.getString(R.string.wx_pay));
                    setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setDrawableByTheme(payMethodText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                    payBalanceText.setVisibility(View.GONE);
                } else if (canUseBalance) {
                    payMethodText.setText(context.getString(R.string.ifeng_pay));
                    setDrawableByTheme(payMethodText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                    payBalanceText.setVisibility(View.VISIBLE);
                    payBalanceText.setText(String.format(context.getString(R.string.pay_method_balance_enough), StringUtil.getShowingPriceStr(balance)));
                    setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setTextColorByTheme(payBalanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                } else {
                    payMethodText.setVisibility(View.GONE);
                    payBalanceText.setVisibility(View.GONE);
                }
                final CheckBox wxChooseBox = (CheckBox) layout.findViewById(R.id.wx_choose_btn);
                final CheckBox ifengChooseBox = (CheckBox) layout.findViewById(R.id.ifeng_choose_btn);
                final TextView wxPayText = (TextView) layout.findViewById(R.id.wx_pay_text);
                final TextView ifengPayText = (TextView) layout.findViewById(R.id.ifeng_pay_text);
                final TextView balanceText = (TextView) layout.findViewById(R.id.balance);
                RelativeLayout wxPayLayout = (RelativeLayout) layout.findViewById(R.id.wx_pay);
                final RelativeLayout ifengPayLayout = (RelativeLayout) layout.findViewById(R.id.ifeng_pay);
                // The WeChat box is pre-checked whenever WeChat is usable, and the row is styled
                // as enabled or disabled to match.
                if (canUseWxPay) {
                    wxChooseBox.setChecked(true);
                    setTextColorByTheme(wxPayText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setDrawableByTheme(wxPayText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                } else {
                    wxChooseBox.setChecked(false);
                    setTextColorByTheme(wxPayText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                    setDrawableByTheme(wxPayText, R.drawable.wx_pay_icon_cannot_use, R.drawable.wx_pay_icon_cannot_use_night, context);
                }
                // The balance box is pre-checked only when WeChat is not, so at most one box
                // starts checked. With both usable, only WeChat is checked. With only balance
                // usable, only balance is checked. With neither, nothing is checked.
                if (canUseBalance) {
                    if (!wxChooseBox.isChecked()) {
                        ifengChooseBox.setChecked(true);
                    } else {
                        ifengChooseBox.setChecked(false);
                    }
                    balanceText.setText(String.format(context.getString(R.string.pay_method_balance_enough), StringUtil.getShowingPriceStr(balance)));
                    setTextColorByTheme(ifengPayText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setTextColorByTheme(balanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                    setDrawableByTheme(ifengPayText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                } else {
                    ifengChooseBox.setChecked(false);
                    // When balance payment is off, the label uses the "unenough" format string and
                    // the disabled colors and icon, whatever the actual balance is.
                    balanceText.setText(String.format(context.getString(R.string.pay_method_balance_unenough), StringUtil.getShowingPriceStr(balance)));
                    setTextColorByTheme(ifengPayText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                    setTextColorByTheme(balanceText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                    setDrawableByTheme(ifengPayText, R.drawable.ifeng_pay_icon_cannot_use, R.drawable.ifeng_pay_icon_cannot_use_night, context);
                }
                final TextView payText = (TextView) layout.findViewById(R.id.pay_text);
                // The pay button background shows whether any method is checked. The two row
                // listeners below keep updating it as boxes change.
                if (!wxChooseBox.isChecked() && !ifengChooseBox.isChecked()) {
                    setBackgroundByTheme(payText, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                } else {
                    setBackgroundByTheme(payText, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background_night, context);
                }
                // WeChat wins if its box is checked, then balance. Both branches log the same
                // buybutton statistic and dismiss the popup before the request starts. With
                // nothing checked, a toast appears and the popup stays open.
                payText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (wxChooseBox.isChecked()) {
                            new ActionStatistic.Builder().addPty(actionPty.toString())
                                    .addType(StatisticUtil.StatisticRecordAction.buybutton)
                                    .addYn("yes")
                                    .builder().runStatistics();
                            window.dismiss();
                            requestWxPay(result, actionPty, context, ref, payCallbacks, params);
                        } else if (ifengChooseBox.isChecked()) {
                            new ActionStatistic.Builder().addPty(actionPty.toString())
                                    .addType(StatisticUtil.StatisticRecordAction.buybutton)
                                    .addYn("yes")
                                    .builder().runStatistics();
                            window.dismiss();
                            requestIfengPay(result, actionPty, context, ref, payCallbacks, params);
                        } else {
                            Toast.makeText(context, "请选择正确的支付方式", Toast.LENGTH_SHORT).show();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Tapping a checked row unchecks it, and greys the pay button if the other box is
                // also unchecked. Tapping an unchecked row checks it and unchecks the other, so at
                // most one box is ever checked. A disabled method returns early, calling
                // onClickEventExit first so each enter has its exit.
                wxPayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!canUseWxPay) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // 检查wxChooseBox
                        if (wxChooseBox.isChecked()) {
                            wxChooseBox.setChecked(false);
                            if (!ifengChooseBox.isChecked()) {
                                setBackgroundByTheme(payText, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                            }
                        } else {
                            setBackgroundByTheme(payText, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background_night, context);
                            if (ifengChooseBox.isChecked()) {
                                ifengChooseBox.setChecked(false);
                            }
                            wxChooseBox.setChecked(true);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // This mirrors the WeChat row listener for balance payment, gated on
                // canUseBalance.
                ifengPayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!canUseBalance) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // 检查ifengChooseBox
                        if (ifengChooseBox.isChecked()) {
                            ifengChooseBox.setChecked(false);
                            if (!wxChooseBox.isChecked()) {
                                setBackgroundByTheme(payText, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                            }
                        } else {
                            setBackgroundByTheme(payText, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background_night, context);
                            if (wxChooseBox.isChecked()) {
                                wxChooseBox.setChecked(false);
                            }
                            ifengChooseBox.setChecked(true);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Collapsing rebuilds the summary from whichever box is checked. If neither is,
                // the summary texts stay hidden, as set by the last expand, so the collapsed view
                // shows no method. Expanding hides the summary and shows both rows.
                payMethodChooseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (payMethodChooseBox.isChecked()) {
                            payMethodChooseBox.setChecked(false);
                            payMethodLayoutCopy.setVisibility(View.GONE);
                            methodChooseText.setText(context.getString(R.string.pay_method_text));
                            if (wxChooseBox.isChecked()) {
                                payMethodText.setText(context.getString(R.string.wx_pay));
                                setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setDrawableByTheme(payMethodText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                                payMethodText.setVisibility(View.VISIBLE);
                                payBalanceText.setVisibility(View.GONE);
                            } else if (ifengChooseBox.isChecked()) {
                                payMethodText.setText(context.getString(R.string.ifeng_pay));
                                setDrawableByTheme(payMethodText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                                payMethodText.setVisibility(View.VISIBLE);
                                payBalanceText.setVisibility(View.VISIBLE);
                                // The "enough" format is always correct here, because the balance
                                // box can only be checked when canUseBalance is true.
                                payBalanceText.setText(String.format(context.getString(R.string.pay_method_balance_enough), StringUtil.getShowingPriceStr(balance)));
                                setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setTextColorByTheme(payBalanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                            }
                        } else {
                            payMethodChooseBox.setChecked(true);
                            methodChooseText.setText(context.getString(R.string.pay_method_choose_text));
                            payMethodLayoutCopy.setVisibility(View.VISIBLE);
                            payMethodText.setVisibility(View.GONE);
                            payBalanceText.setVisibility(View.GONE);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // The transparent background drawable, together with the focusable and
                // outside-touchable flags, lets a tap outside the popup dismiss it.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setFocusable(true);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                window.setOutsideTouchable(true);
                window.setTouchable(true);               //设置PopupWindow可触摸
                // Every way of dismissing the popup runs this: close, either pay branch, or an
                // outside tap. It undoes the 0.6 alpha set right after showAtLocation.
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(context, 1.0f);
                    }
                });
                window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                setBackgroundAlpha(context, 0.6f);
            }

            // A failed request only removes the loading dialog. No message is shown and no
            // PayCallbacks listener is told.
            @Override
            public void onLoadFail(ImageRequest<?, ?, PurchaseZhiZhiResult> request) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
            }
        };
        // The order request goes to AppConfig.miniSiteIcon with login parameters appended. Its
        // reply is parsed into PurchaseZhiZhiResult, and it is queued on the app-wide HTTP manager
        // with the params map attached.
        ImageRequest imageRequest = new ImageRequest<>(UrlBuilder.build(UserSessionUtils.appendLoginParams(AppConfig.miniSiteIcon)), callback, PurchaseZhiZhiResult.class, ApiUrls.purchaseZhiZhiParser(), 257, false);
        imageRequest.setCacheable(true).setParams(params);
        IfengNewsApp.getHttpManager().addRequest(imageRequest);
    }

    /**
     * Returns true only for 200 and 5022. Every other code returns false, after a toast, a login
     * redirect, or nothing for unlisted codes.
     */
    private static boolean handlePurchaseCode(Context context, int code, String ref) {
        boolean isSuccess = true;
        switch (code) {
            case 200:
                break;
            // These four codes share one generic server-error toast.
            case 5000:
            case 5001:
            case 5021:
            case 5024:
                isSuccess = false;
                Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                break;
            // This opens the same login screen, with request code 101 and ref, as the logged-out
            // branch of startZhiZhiPurchase, so context must be an Activity here.
            case 5023:
                isSuccess = false;
                Intent intent = new Intent(context, AccountLoginActivity.class);
                intent.putExtra("UserCenter", false);
                intent.putExtra("ifeng.page.attribute.ref", ref);
                ((Activity) context).startActivityForResult(intent, 101);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 5022:

                break;
            // Any code not listed fails silently, with no toast and no redirect.
            default:
                isSuccess = false;
                break;
        }
        return isSuccess;
    }

    /**
     * 支付失败，弹窗
     *
     * @param context  上下文
     * @param listener 重试或取消按钮点击监听
     */
    private static void showPayNetWrongDialog(final Context context, final PayActionListener listener) {
        // When AppConfig.isNightMode is true, the night variant of each resource is used,
        // here and in the setXxxByTheme helpers.
        if (AppConfig.isNightMode) {
            showPayRetryPopup(context.getResources().getDrawable(R.drawable.pay_net_wrong_night), context, listener);
        } else {
            showPayRetryPopup(context.getResources().getDrawable(R.drawable.pay_net_wrong), context, listener);
        }
    }

    /**
     * Same as showPayNetWrongDialog but with the pay_wrong images. The pay requests use it when
     * the server answers with a failure, and use the net-wrong variant when the request itself
     * fails.
     */
    private static void showPayWrongDialog(final Context context, final PayActionListener listener) {
        if (AppConfig.isNightMode) {
            showPayRetryPopup(context.getResources().getDrawable(R.drawable.pay_wrong_night), context, listener);
        } else {
            showPayRetryPopup(context.getResources().getDrawable(R.drawable.pay_wrong), context, listener);
        }
    }

    /**
     * Builds the shared retry popup, which has a retry text, a close icon and a feedback link. The
     * listener's onConfirm runs for retry, and its onCancel runs from the dismiss listener for any
     * other dismissal. A null listener makes both no-ops.
     */
    private static void showPayRetryPopup(Drawable drawable, final Context context, final PayActionListener listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.fm_pay_retry_layout, null);
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView retryImg = (ImageView) layout.findViewById(R.id.retry);
        retryImg.setImageDrawable(drawable);
        TextView retryText = (TextView) layout.findViewById(R.id.retry_text);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dismiss listener is cleared before dismiss, so a retry does not also report
                // onCancel to the caller. Otherwise a retry would be followed by a cancel
                // callback.
                window.setOnDismissListener(null);
                if (listener != null) {
                    listener.onConfirm();
                }
                window.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ImageView close = (ImageView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                window.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onCancel();
                }
                setBackgroundAlpha(context, 1.0f);
            }
        });
        // The feedback link opens the feedback screen without dismissing the popup, so the popup
        // is still there when the user returns.
        TextView retryFeedback = (TextView) layout.findViewById(R.id.retry_feedback);
        retryFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openFeedback(context);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);               //设置PopupWindow可触摸
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(context, 0.6f);
    }

    private static void setBackgroundAlpha(Context context, float bgAlpha) {
        // Background dimming is currently a no-op.
    }

    /**
     * 显示付费成功弹窗
     */
    public static void showPaySuccessPopup(PurchaseZhiZhiResult result, final Context context, final SimpleCallback callback, String payType) {
        // A null result leaves the name empty and the price at 0. Otherwise both come from the
        // server data.
        String name = "";
        int price = 0;
        if (result != null) {
            name = result.getData().programName;
            price = result.getData().totalPrice;
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.fm_pay_success_layout, null);
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView priceText = (TextView) layout.findViewById(R.id.price_success);
        // payType picks the price label: "ifeng_pay" for balance and "wx_pay" for WeChat. Any
        // other value hides the price line, and only the name is shown.
        if (TextUtils.equals(payType, "ifeng_pay")) {
            priceText.setText(String.format(context.getString(R.string.fm_ifeng_pay_success_price), StringUtil.getShowingPriceStr(price)));
        } else if (TextUtils.equals(payType, "wx_pay")) {
            priceText.setText(String.format(context.getString(R.string.fm_wx_pay_success_price), StringUtil.getShowingPriceStr(price)));
        } else {
            priceText.setVisibility(View.GONE);
        }
        TextView nameText = (TextView) layout.findViewById(R.id.name_success);
        nameText.setText(String.format(context.getString(R.string.fm_pay_success_name), name));

        ImageView close = (ImageView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                window.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView successBtn = (TextView) layout.findViewById(R.id.success_btn);
        successBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                window.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // callback.onComplete runs once per dismissal, whether the popup was closed, confirmed or
        // tapped outside. requestIfengPay relies on this to report the result code.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onComplete();
                }
                setBackgroundAlpha(context, 1.0f);
            }
        });
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);               //设置PopupWindow可触摸
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(context, 0.6f);
    }

    /**
     * Does nothing when the view or context is null. Uses the night color when
     * AppConfig.isNightMode is true.
     */
    public static void setTextColorByTheme(TextView textView, int dayResId, int nightResId, Context context) {
        if (textView == null || context == null) {
            return;
        }
        if (AppConfig.isNightMode) {
            textView.setTextColor(context.getResources().getColor(nightResId));
        } else {
            textView.setTextColor(context.getResources().getColor(dayResId));
        }
    }

    /**
     * Has the same null guard as setTextColorByTheme. It sets the day or night background resource
     * on the view.
     */
    private static void setBackgroundByTheme(TextView textView, int dayResId, int nightResId, Context context) {
        if (textView == null || context == null) {
            return;
        }
        if (AppConfig.isNightMode) {
            textView.setBackgroundResource(nightResId);
        } else {
            textView.setBackgroundResource(dayResId);
        }
    }

    /**
     * Does nothing when the view or context is null. Otherwise it loads the day or night drawable.
     */
    private static void setDrawableByTheme(TextView textView, int dayResId, int nightResId, Context context) {
        if (textView == null || context == null) {
            return;
        }
        Drawable drawable;
        if (AppConfig.isNightMode) {
            drawable = context.getResources().getDrawable(nightResId);
        } else {
            drawable = context.getResources().getDrawable(dayResId);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so they are set from the
        // drawable's minimum size. The icon goes on the left, and the top, right and bottom slots
        // are cleared to null.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private static void requestIfengPay(final PurchaseZhiZhiResult zhiZhiResult,
                                        final StatisticUtil.ActionPty actionPty, final Context context, final String ref,
                                        final PayCallbacks payCallbacks,
                                        final Map<String, String> purchaseParams) {
        // Charges the balance on the server at AppConfig.miniSiteShareUrl, with login parameters
        // added. A successful reply shows the success popup, and its dismissal passes the code to
        // codeListener. A failure code logs buyfailed and offers a retry, which calls this method
        // again with the same arguments. A network failure offers a retry whose cancel reports
        // nothing.
        String url = UserSessionUtils.appendLoginParams(AppConfig.miniSiteShareUrl);
        LoadingDialogManager.getInstance().setupDialogWithMessage(context, "支付中....");
        LoadingDialogManager.getInstance().showDialog();
        RequestCallback<PurchaseResult> requestCallback = new RequestCallback<PurchaseResult>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, PurchaseResult> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, PurchaseResult> request) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
                final PurchaseResult result = request.getResult();
                // Only code 200 counts as success. Any other code, including 5022, goes to the
                // failure branch.
                boolean isSuccess = (result.getCode() == 200);
                if (isSuccess) {
                    showPaySuccessPopup(zhiZhiResult, context, new SimpleCallback() {
                        @Override
                        public void onComplete() {
                            if (payCallbacks != null && payCallbacks.codeListener != null) {
                                payCallbacks.codeListener.onCode(result.getCode());
                            }
                        }
                    }, "ifeng_pay");
                } else {
                    // The failure statistic records the server code as its reason and ref as its
                    // id before the retry popup appears.
                    new ActionStatistic.Builder().addPty(actionPty.toString())
                            .addType(StatisticUtil.StatisticRecordAction.buyfailed)
                            .addReason(String.valueOf(result.getCode()))
                            .addId(ref)
                            .builder().runStatistics();
                    showPayWrongDialog(context, new PayActionListener() {
                        @Override
                        public void onConfirm() {
                            requestIfengPay(zhiZhiResult, actionPty, context, ref, payCallbacks, purchaseParams);
                        }

                        @Override
                        public void onCancel() {
                            if (payCallbacks != null && payCallbacks.codeListener != null) {
                                payCallbacks.codeListener.onCode(result.getCode());
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, PurchaseResult> request) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
                // A network failure has no result code, so cancelling this popup notifies no
                // listener.
                showPayNetWrongDialog(context, new PayActionListener() {
                    @Override
                    public void onConfirm() {
                        requestIfengPay(zhiZhiResult, actionPty, context, ref, payCallbacks, purchaseParams);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        };
        // The puts happen after the request is built but before setParams, and they write into the
        // map shared with startZhiZhiPurchase. totalPrice, pid and programName now come from the
        // server result. A retry puts the same values again, so repeated attempts send identical
        // params.
        ImageRequest imageRequest = new ImageRequest<>(UrlBuilder.build(url), requestCallback, PurchaseResult.class,
                ApiUrls.purchaseResultParser(), 257, false);
        purchaseParams.put("expendChannel", "iZhizhi");
        purchaseParams.put("totalPrice", "" + zhiZhiResult.getData().totalPrice);
        purchaseParams.put("pid", zhiZhiResult.getData().pid);
        purchaseParams.put("programName", zhiZhiResult.getData().programName);
        purchaseParams.put("others", "");
        imageRequest.setCacheable(true).setParams(purchaseParams);
        IfengNewsApp.getHttpManager().addRequest(imageRequest);
    }

    /**
     * 微信支付
     */
    private static void requestWxPay(final PurchaseZhiZhiResult zhiZhiResult,
                                     final StatisticUtil.ActionPty actionPty, final Context context,
                                     final String ref,
                                     final PayCallbacks payCallbacks,
                                     final Map<String, String> purchaseParams) {
        // resultListener hears about the order before the WeChat order request starts. Each retry
        // calls this method again, so the listener is notified again on every attempt.
        if (payCallbacks != null && payCallbacks.resultListener != null) {
            payCallbacks.resultListener.onResult(zhiZhiResult);
        }
        LoadingDialogManager.getInstance().setupDialogWithMessage(context, "支付中....");
        LoadingDialogManager.getInstance().showDialog();
        // The stored uid is appended as the guid query parameter on the URL built from
        // AppConfig.miniSiteCookie.
        String uid = UserAccountStore.getInstance().getString("uid");
        StringBuilder url = new StringBuilder(UrlBuilder.build(AppConfig.miniSiteCookie));
        url.append("&guid=").append(uid);
        RequestCallback<FmWxPaymentBean> requestCallback = new RequestCallback<FmWxPaymentBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, FmWxPaymentBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, FmWxPaymentBean> request) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                // canUse decides whether the reply holds usable prepay fields. If it does not, a
                // retry popup is shown whose cancel does nothing, so this WeChat path never calls
                // codeListener.
                FmWxPaymentBean bean = request.getResult();
                LoadingDialogManager.getInstance().dismissDialog();
                if (bean.canUse()) {
                    sendWxPayRequest(bean);
                } else {
                    showPayWrongDialog(context, new PayActionListener() {
                        @Override
                        public void onConfirm() {
                            requestWxPay(zhiZhiResult, actionPty, context, ref, payCallbacks, purchaseParams);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, FmWxPaymentBean> request) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
                showPayNetWrongDialog(context, new PayActionListener() {
                    @Override
                    public void onConfirm() {
                        requestWxPay(zhiZhiResult, actionPty, context, ref, payCallbacks, purchaseParams);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        };
        // This request uses the shorter constructor, without the final boolean that the other two
        // requests pass.
        final ImageRequest imageRequest = new ImageRequest<>(url.toString(), requestCallback, FmWxPaymentBean.class,
                ApiUrls.fmWxPaymentParser(), 257);
        // The WeChat keys are added to the shared map, so the keys put earlier, such as
        // expendChannel and totalPrice, stay in it and are sent too. orderId is always empty here.
        purchaseParams.put("payfor", "iZhizhi");
        purchaseParams.put("total_fee", "" + zhiZhiResult.getData().totalPrice);
        purchaseParams.put("orderId", "");
        purchaseParams.put("pid", zhiZhiResult.getData().pid);
        purchaseParams.put("programName", zhiZhiResult.getData().programName);
        imageRequest.setCacheable(true).setParams(purchaseParams);
        IfengNewsApp.getHttpManager().addRequest(imageRequest);
    }

    /**
     * 调用微信支付
     *
     * @param bean
     */
    public static boolean sendWxPayRequest(FmWxPaymentBean bean) {
        // The static flag is set before the SDK call. Nothing in this file clears it.
        WXPayEntryActivity.isPaying = true;
        IWXAPI api = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = bean.getAppid();
        payReq.partnerId = bean.getPartnerid();
        payReq.prepayId = bean.getPrepayid();
        payReq.nonceStr = bean.getNoncestr();
        payReq.timeStamp = bean.getTimestamp();
        payReq.packageValue = bean.getPackageName();
        payReq.sign = bean.getSign();
        // The SDK's boolean is returned to the caller. requestWxPay ignores it, so a rejected
        // request shows no error popup.
        boolean ret = api.sendReq(payReq);
        return ret;
    }

    private static void openFeedback(Context context) {
        // Clears IfengNewsApp.isFirstRun before launching the feedback screen.
        IfengNewsApp.isFirstRun = false;
        Intent feedbackInt = new Intent();

        String uid = UserAccountStore.getInstance().getString("uid");
        feedbackInt.setClass(context, FeedbackActivity.class);
        feedbackInt.setAction("action.com.ifeng.news2.from_app");
        // The URL fills AppConfig.noticeText with the uid and 0, then appends the common
        // parameters after an "&".
        feedbackInt.putExtra("URL", String.format(AppConfig.noticeText, uid, 0) + "&" + UrlBuilder.getCommonParams());
        feedbackInt.putExtra("extra.com.ifeng.news2.redirect_home", false);
        feedbackInt.putExtra("title", "意见反馈");
        feedbackInt.putExtra("subjectType", "feed_back");
        context.startActivity(feedbackInt);
    }

    /**
     * Used by the retry popups. onConfirm runs when the retry text is tapped, and onCancel runs on
     * any other dismissal.
     */
    public interface PayActionListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Called by the success popup each time it is dismissed.
     */
    public interface SimpleCallback {
        void onComplete();
    }

    /**
     * Receives the server order result at the start of each WeChat payment attempt.
     */
    public interface ResultCallback {
        void onResult(PurchaseZhiZhiResult purchaseResult);
    }

    /**
     * Receives the server code on the balance path. That is 200 after the success popup closes, or
     * the failure code when the retry popup is cancelled.
     */
    public interface CodeCallback {
        void onCode(int code);
    }

    /**
     * Either field may be left null, and payCallbacks itself may be null. Each use checks for null
     * before calling.
     */
    public static class PayCallbacks {
        public ResultCallback resultListener;
        public CodeCallback codeListener;
    }
}
