/*
 * Drives the paid-audio purchase flow: purchaseAudio checks the Activity, network and login, posts
 * a quote request, then shows a bottom PopupWindow order sheet built from the returned
 * PurchaseResult. The sheet's pay button hands that PurchaseResult, a statistics tag, the
 * referrer, the caller's callbacks and the shared request parameter map to payWithWeixin or
 * payWithIfeng. Each of these posts a second request and, on failure, shows a retry popup whose
 * retry reruns the same method with the same arguments. payWithWeixin ends by passing the server's
 * order fields to the WeChat SDK through sendWeixinPayRequest, while payWithIfeng shows the
 * success popup itself. Every success and failure handler returns early once the Activity is
 * finishing, and the theme helpers pick day or night resources from AppConfig.isNightMode.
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
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.FmWxPaymentBean;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class keeps no fields, so each flow carries its data in final
 * locals that the anonymous listeners and request callbacks capture.
 */
public class FmPurchaseHelper {

    /**
     * Holder for the two optional caller hooks; the holder itself or either field may be null, and
     * every call site checks both before invoking.
     */
    public static class PayCallbacks {
        public ErrorCodeCallback errorCallback;
        public PurchaseCallback resultCallback;
    }

    /**
     * Receives a server code: from purchaseAudio for the codes isFailureCode accepts, and from
     * payWithIfeng when its success popup closes or when the user dismisses its payment-error
     * popup.
     */
    public interface ErrorCodeCallback {
        public void onError(int errorCode);
    }

    /**
     * Called by payWithWeixin with the quote result before the WeChat order request is sent.
     */
    public interface PurchaseCallback {
        public void onResult(PurchaseResult result);
    }

    /**
     * Used by showRetryPopup: onRetry runs when the retry text is tapped, and onCancel runs when
     * the popup is dismissed any other way (close icon, outside tap, back key).
     */
    public interface RetryCallback {
        public void onRetry();

        public void onCancel();
    }

    /**
     * Invoked from the success popup's dismiss listener, so it fires the same way for the close
     * icon, the confirm button and an outside tap.
     */
    public interface SuccessCallback {
        public void onSuccess();
    }

    /**
     * Starts a purchase for audioItem; rlids null or empty means "everything left", one or more
     * entries means exactly those resources. The context must be an Activity, because it is cast
     * for startActivityForResult, isFinishing and the popup; ref goes to the login screen and to
     * the statistics events of the pay step. The result arrives only through payCallbacks or the
     * popups; the method itself returns nothing.
     */
    public static void purchaseAudio(final Context context, final PayCallbacks payCallbacks, AudioDetailItem audioItem, final List<AudioRsource> rlids, boolean showAudioNumber, final String ref) {

        // A plain non-Activity Context or a null item ends the call silently, before any dialog or
        // request is made.
        if (context == null || !(context instanceof Activity) || audioItem == null) {
            return;
        }

        // Checked before the loading dialog is shown, so an offline device gets only the toast and
        // no spinner is left open.
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }

        // Logged-out users are sent to the login screen with request code 0x65 on the calling
        // Activity; nothing in this method resumes the purchase after login, so the caller must
        // start it again.
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            // 未登录跳转到登录界面
            Intent intent = new Intent(context, AccountLoginActivity.class);
            intent.putExtra("UserCenter", false);
            intent.putExtra("ifeng.page.attribute.ref", ref);
            ((Activity) context).startActivityForResult(intent, 0x65);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return;
        }

        // 发送查询请求
        Map<String, String> params = new HashMap<String, String>();
        // pid is always sent; the remaining keys depend on the item and on rlids.
        params.put("pid", audioItem.getProgramId());
        // For an item that only allows batched purchase, pid is the only parameter, so rlids is
        // ignored in the request (it still drives the statistics tag below).
        if (!audioItem.isBatchedPurchaseOnly()) {
            // Example: rlids null or [] sends isBuyAllLeft=1 with no ridList; rlids holding two
            // resources sends isBuyAllLeft=0 plus ridList built from their two ids with "," as
            // separator.
            if (null == rlids || rlids.isEmpty()) { // 全选剩余
                params.put("isBuyAllLeft", "1");
            } else {
                params.put("isBuyAllLeft", "0");
                List<String> rids = new ArrayList<String>();
                for (AudioRsource rlid : rlids) {
                    rids.add(rlid.getId());
                }
                params.put("ridList", StringUtil.appendListBySeparator(rids.iterator(), ","));
            }
        }
        // The dialog is dismissed in onLoadSuccess or onLoadFail, but both return before
        // dismissing when the Activity is already finishing.
        LoadingDialogManager.getInstance().setupDialogWithMessage(context, "请稍后....");
        LoadingDialogManager.getInstance().showDialog();

        // Handles the quote response on the callback the HTTP manager uses; onLoadFinish is left
        // empty and all work happens in success or failure.
        RequestCallback<PurchaseResult> callback = new RequestCallback<PurchaseResult>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, PurchaseResult> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, PurchaseResult> request) {
                // The response can arrive after the user left the screen; touching views or
                // showing a PopupWindow on a finishing Activity is skipped entirely.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
                PurchaseResult result = request.getResult();
                int code = result.getCode();
                // Only codes 5020, 5021 and 5024 end the flow here, and only through
                // errorCallback; no toast or popup is shown for them.
                if (isFailureCode(code)) {
                    if (payCallbacks != null && payCallbacks.errorCallback != null) {
                        payCallbacks.errorCallback.onError(code);
                    }
                } else {
                    String programName = result.getProgramName();
                    int balance = result.getBalance();
                    boolean canBuyWithIfeng = false, mustPayWithWX = false, wxWidgetEnabled = false;
                    int totalPriceFen = result.getTotalPriceFen();
                    result.getPurchasableFMIds();
                    int purchasableFMCount = result.getPurchasableFMCount();
                    // Both counts must be non-positive to treat the request as a repeat purchase:
                    // count 0 with price 0 shows the toast, while count 0 with price 100 still
                    // opens the order sheet.
                    if (purchasableFMCount <= 0 && totalPriceFen <= 0) {
                        Toast.makeText(context, "请不要重复购买！", Toast.LENGTH_SHORT).show();
                    } else {
                        // 能否用凤凰币支付
                        switch (result.getCode()) {
                            case 200: // 够数量购买
                                canBuyWithIfeng = true;
                                break;
                            case 5022: // 不够数量购买
                                result.getNeed();
                                canBuyWithIfeng = false;
                                break;
                            case 5023: // 未登录
                                mustPayWithWX = true;
                                break;
                            default:
                                canBuyWithIfeng = false;
                                break;
                        }
                        // Code 5023 reopens the same login screen used at the top and shows no
                        // sheet. Codes 200, 5022 and any other code not rejected by isFailureCode
                        // build the sheet, with Ifeng payment enabled only for 200.
                        if (mustPayWithWX) {
                            // 跳转登录界面
                            Intent intent = new Intent(context, AccountLoginActivity.class);
                            intent.putExtra("UserCenter", false);
                            intent.putExtra("ifeng.page.attribute.ref", ref);
                            ((Activity) context).startActivityForResult(intent, 0x65);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            // 能否使用微信
                            wxWidgetEnabled = false;
                            // WeChat payment is offered only when the SDK reports a supported-API
                            // level at or above this fixed minimum; otherwise the WeChat row is
                            // greyed out and ignores taps.
                            IWXAPI wxApi = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
                            if (wxApi != null && wxApi.getWXAppSupportAPI() >= 570425345) {
                                wxWidgetEnabled = true;
                            }
                            StatisticUtil.ActionPty pty;
                            // The statistics tag mirrors the selection: null or empty rlids gives
                            // fmcheckall, one resource fmsingle, and three resources fmmultiple.
                            if (null == rlids || rlids.isEmpty()) { // 全选剩余
                                pty = StatisticUtil.ActionPty.fmcheckall;
                            } else { // 单个或多个
                                if (rlids.size() == 1) {
                                    pty = StatisticUtil.ActionPty.fmsingle;
                                } else {
                                    pty = StatisticUtil.ActionPty.fmmultiple;
                                }
                            }
                            // Inflated with a null parent because the view becomes the
                            // PopupWindow's content; the window spans the full width and wraps its
                            // height.
                            LayoutInflater inflate = LayoutInflater.from(context);
                            View pay = inflate.inflate(R.layout.fm_order_layout, null);
                            final PopupWindow popupWindow = new PopupWindow(pay,
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            ImageView viewById = (ImageView) pay.findViewById(R.id.close);// 关闭
                            viewById.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });
                            TextView question = (TextView) pay.findViewById(R.id.simple_question);
                            question.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, MallDetailActivity.class);
                                    // Both help links open MallDetailActivity with a URL taken
                                    // from AppConfig: rankType here, rankScope for the payment
                                    // protocol.
                                    intent.putExtra("URL", AppConfig.rankType);
                                    context.startActivity(intent);
                                }
                            });
                            ((TextView) pay.findViewById(R.id.name)).setText(TextUtils.isEmpty(programName) ? audioItem.getProgramName() : programName);
                            // The episode-count row is only switched on here; when showAudioNumber
                            // is false it keeps whatever visibility the layout gives it.
                            if (showAudioNumber) {
                                pay.findViewById(R.id.count_layout).setVisibility(View.VISIBLE);
                                ((TextView) pay.findViewById(R.id.count)).setText(String.format(context.getString(R.string.tag_fm_purchase_total_episode_format), purchasableFMCount));
                            }
                            ((TextView) pay.findViewById(R.id.total_price)).setText(String.format(context.getString(R.string.tag_fm_purchase_total_price_format),
                                    StringUtil.getShowingPriceStr(totalPriceFen)));
                            // The divider and protocol link are made visible unconditionally, so
                            // the sheet shows them regardless of the layout's defaults.
                            pay.findViewById(R.id.payment_need_knows_divider).setVisibility(View.VISIBLE);
                            TextView paymentProtocol = (TextView) pay.findViewById(R.id.payment_protocol);// 支付协议
                            paymentProtocol.setVisibility(View.VISIBLE);
                            paymentProtocol.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, MallDetailActivity.class);
                                    intent.putExtra("URL", AppConfig.rankScope);
                                    context.startActivity(intent);
                                }
                            });

                            // 收起选择付款方式
                            RelativeLayout payMethodLayoutOutter = (RelativeLayout) pay.findViewById(R.id.pay_method_choose_layout);
                            // The sheet opens collapsed: a one-line summary of the chosen method
                            // is shown and the full method list below is hidden.
                            final TextView payMethodChooseText = (TextView) pay.findViewById(R.id.pay_method_choose);
                            payMethodChooseText.setText(context.getString(R.string.pay_method_text));
                            final CheckBox payMethodChooseBtn = (CheckBox) pay.findViewById(R.id.choose_btn);
                            payMethodChooseBtn.setChecked(false);
                            // With the checkbox not clickable, its state is changed only by the
                            // payMethodLayoutOutter listener, which toggles the whole block.
                            payMethodChooseBtn.setClickable(false);
                            final LinearLayout payMethodLayout = (LinearLayout) pay.findViewById(R.id.pay_method_layout);
                            payMethodLayout.setVisibility(View.GONE);
                            final TextView payMethodText = (TextView) pay.findViewById(R.id.pay_method);
                            payMethodText.setVisibility(View.VISIBLE);
                            final TextView payMethodBalanceText = (TextView) pay.findViewById(R.id.pay_balance);
                            // Summary line: WeChat takes precedence when available; otherwise
                            // Ifeng with its balance when canBuyWithIfeng; otherwise both summary
                            // texts are hidden.
                            if (wxWidgetEnabled) {
                                payMethodText.setText(context.getString(R.string.wx_pay));
                                setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setDrawableByTheme(payMethodText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                                payMethodBalanceText.setVisibility(View.GONE);
                            } else {
                                if (canBuyWithIfeng) {
                                    payMethodText.setText(context.getString(R.string.ifeng_pay));
                                    setDrawableByTheme(payMethodText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                                    payMethodBalanceText.setVisibility(View.VISIBLE);
                                    payMethodBalanceText.setText(String.format(context.getString(R.string.pay_method_balance_enough), StringUtil.getShowingPriceStr(balance)));
                                    setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                    setTextColorByTheme(payMethodBalanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                } else {
                                    payMethodText.setVisibility(View.GONE);
                                    payMethodBalanceText.setVisibility(View.GONE);
                                }
                            }

                            final CheckBox wxChooseBtn = (CheckBox) pay.findViewById(R.id.wx_choose_btn);
                            final CheckBox ifengChooseBtn = (CheckBox) pay.findViewById(R.id.ifeng_choose_btn);
                            final TextView wxPayText = (TextView) pay.findViewById(R.id.wx_pay_text);
                            final TextView ifengPayText = (TextView) pay.findViewById(R.id.ifeng_pay_text);
                            final TextView balanceText = (TextView) pay.findViewById(R.id.balance);
                            final RelativeLayout wxPayLayout = (RelativeLayout) pay.findViewById(R.id.wx_pay);
                            final RelativeLayout ifengPayLayout = (RelativeLayout) pay.findViewById(R.id.ifeng_pay);
                            // Default choice: WeChat is preselected whenever it is available, and
                            // its row is coloured as usable or unusable to match.
                            if (wxWidgetEnabled) {
                                wxChooseBtn.setChecked(true);
                                setTextColorByTheme(wxPayText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setDrawableByTheme(wxPayText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                            } else {
                                wxChooseBtn.setChecked(false);
                                setTextColorByTheme(wxPayText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                                setDrawableByTheme(wxPayText, R.drawable.wx_pay_icon_cannot_use, R.drawable.wx_pay_icon_cannot_use_night, context);
                            }
                            // Ifeng is preselected only when it is usable and WeChat was not, so
                            // at most one box starts checked; with neither usable, none is
                            // checked.
                            if (canBuyWithIfeng) {
                                if (!wxChooseBtn.isChecked()) {
                                    ifengChooseBtn.setChecked(true);
                                } else {
                                    ifengChooseBtn.setChecked(false);
                                }
                                // The balance line uses the "enough" or "unenough" format
                                // depending on canBuyWithIfeng, with balance passed through
                                // getShowingPriceStr.
                                balanceText.setText(String.format(context.getString(R.string.pay_method_balance_enough), StringUtil.getShowingPriceStr(balance)));
                                setTextColorByTheme(ifengPayText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setTextColorByTheme(balanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                setDrawableByTheme(ifengPayText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                            } else {
                                ifengChooseBtn.setChecked(false);
                                balanceText.setText(String.format(context.getString(R.string.pay_method_balance_unenough), StringUtil.getShowingPriceStr(balance)));
                                setTextColorByTheme(ifengPayText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                                setTextColorByTheme(balanceText, R.color.pay_method_cannot_use, R.color.pay_method_cannot_use_night, context);
                                setDrawableByTheme(ifengPayText, R.drawable.ifeng_pay_icon_cannot_use, R.drawable.ifeng_pay_icon_cannot_use_night, context);
                            }
                            final TextView payText = (TextView) pay.findViewById(R.id.pay_text);//支付
                            // The pay button's background shows whether a method is selected; the
                            // two row listeners below keep it in step as the selection changes.
                            if (wxChooseBtn.isChecked() || ifengChooseBtn.isChecked()) {
                                setBackgroundByTheme(payText, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background_night, context);//支付
                            } else {
                                setBackgroundByTheme(payText, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);//支付
                            }
                            // Final copies let the anonymous listeners capture the tag and the
                            // availability flags.
                            final StatisticUtil.ActionPty actionPtyFinal = pty;
                            payText.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Both payment paths log the same buybutton statistic and
                                    // dismiss the sheet first, then receive the quote result and
                                    // the same params map built above.
                                    if (wxChooseBtn.isChecked()) {
                                        new ActionStatistic.Builder().addPty(actionPtyFinal.toString()).addType(StatisticUtil.StatisticRecordAction.buybutton).addYn("yes").builder().runStatistics();
                                        popupWindow.dismiss();
                                        payWithWeixin(result, actionPtyFinal, context, ref, payCallbacks, params);
                                    } else if (ifengChooseBtn.isChecked()) {
                                        new ActionStatistic.Builder().addPty(actionPtyFinal.toString()).addType(StatisticUtil.StatisticRecordAction.buybutton).addYn("yes").builder().runStatistics();
                                        popupWindow.dismiss();
                                        payWithIfeng(result, actionPtyFinal, context, ref, payCallbacks, params);
                                    } else {
                                        // Reached when neither box is checked, for example when no
                                        // method was usable or the user unchecked the selected
                                        // one.
                                        Toast.makeText(context, "请选择正确的支付方式", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            final boolean weixinEnabled = wxWidgetEnabled;
                            wxPayLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // An unavailable WeChat row ignores taps, so its checkbox can
                                    // never become checked when WeChat was not detected.
                                    if (!weixinEnabled) {
                                        return;
                                    }
                                    // Radio-like behaviour that also allows "none": tapping the
                                    // checked row unchecks it and greys the pay button if Ifeng is
                                    // also unchecked; tapping the unchecked row checks it,
                                    // unchecks Ifeng and activates the button.
                                    boolean checked = wxChooseBtn.isChecked();
                                    if (checked) {
                                        wxChooseBtn.setChecked(false);
                                        if (!ifengChooseBtn.isChecked()) {
                                            setBackgroundByTheme(payText, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                                        }
                                    } else {
                                        setBackgroundByTheme(payText, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background_night, context);
                                        if (ifengChooseBtn.isChecked()) {
                                            ifengChooseBtn.setChecked(false);
                                        }
                                        wxChooseBtn.setChecked(true);
                                    }
                                }
                            });
                            final boolean ifengEnabled = canBuyWithIfeng;
                            ifengPayLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Mirrors the WeChat row: ignored unless canBuyWithIfeng was
                                    // true for this quote, otherwise toggles Ifeng and clears
                                    // WeChat.
                                    if (!ifengEnabled) {
                                        return;
                                    }
                                    boolean checked = ifengChooseBtn.isChecked();

                                    if (checked) {
                                        ifengChooseBtn.setChecked(false);
                                        if (!wxChooseBtn.isChecked()) {
                                            setBackgroundByTheme(payText, R.drawable.fm_cannotpay_text_background, R.drawable.fm_cannotpay_text_background_night, context);
                                        }
                                    } else {
                                        setBackgroundByTheme(payText, R.drawable.fm_pay_text_background, R.drawable.fm_pay_text_background_night, context);
                                        if (wxChooseBtn.isChecked()) {
                                            wxChooseBtn.setChecked(false);
                                        }
                                        ifengChooseBtn.setChecked(true);
                                    }
                                }
                            });
                            // Toggles between the collapsed summary and the expanded list. On
                            // collapse the summary is rebuilt from whichever box is checked; if
                            // neither is, both summary texts stay hidden, as expanding left them.
                            payMethodLayoutOutter.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    boolean checked = payMethodChooseBtn.isChecked();
                                    if (checked) {
                                        payMethodChooseBtn.setChecked(false);
                                        payMethodLayout.setVisibility(View.GONE);
                                        payMethodChooseText.setText(context.getString(R.string.pay_method_text));
                                        if (wxChooseBtn.isChecked()) {
                                            payMethodText.setText(context.getString(R.string.wx_pay));
                                            setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                            setDrawableByTheme(payMethodText, R.drawable.wx_pay_icon, R.drawable.wx_pay_icon_night, context);
                                            payMethodText.setVisibility(View.VISIBLE);
                                            payMethodBalanceText.setVisibility(View.GONE);
                                        } else if (ifengChooseBtn.isChecked()) {
                                            payMethodText.setText(context.getString(R.string.ifeng_pay));
                                            setDrawableByTheme(payMethodText, R.drawable.ifeng_pay_icon, R.drawable.ifeng_pay_icon_night, context);
                                            payMethodText.setVisibility(View.VISIBLE);
                                            payMethodBalanceText.setVisibility(View.VISIBLE);
                                            payMethodBalanceText.setText(String.format(context.getString(R.string.pay_method_balance_enough), StringUtil.getShowingPriceStr(balance)));
                                            setTextColorByTheme(payMethodText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                            setTextColorByTheme(payMethodBalanceText, R.color.pay_method_can_use, R.color.pay_method_can_use_night, context);
                                        }
                                    } else {
                                        payMethodChooseBtn.setChecked(true);
                                        payMethodChooseText.setText(context.getString(R.string.pay_method_choose_text));
                                        payMethodLayout.setVisibility(View.VISIBLE);
                                        payMethodText.setVisibility(View.GONE);
                                        payMethodBalanceText.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // 设置PopupWindow
                            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                            // Focusable lets the popup take key events such as back; the
                            // transparent background drawable combined with outside touchability
                            // lets a tap outside the sheet dismiss it.
                            popupWindow.setFocusable(true);
                            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setTouchable(true);
                            // Runs on any dismissal, including the one done by the pay button
                            // before a payment starts.
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    setBackgroundAlpha(context, 1f);
                                }
                            });
                            popupWindow.showAtLocation(pay, Gravity.BOTTOM, 0, 0);
                            // Paired with the 1f call in the dismiss listener; every popup in this
                            // class follows the same open and close pair.
                            setBackgroundAlpha(context, 0.6f);
                        }
                    }
                }

            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, PurchaseResult> request) {
                // A failed quote only closes the loading dialog; no message is shown and no
                // callback is invoked.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
            }
        };
        // Login parameters are appended to AppConfig.adCountdownText before UrlBuilder.build, and
        // the purchase parameters travel in the POST body.
        String url = UrlBuilder.build(UserSessionUtils.appendLoginParams(AppConfig.adCountdownText));
        ImageRequest request = new ImageRequest<>(url, callback, PurchaseResult.class, ApiUrls.purchaseResultParser(), 257, false);
        request.setPost(true).setParams(params);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Exactly these three codes count as failures; every other code, including 5022 and 5023,
     * continues into the order-sheet logic.
     */
    private static boolean isFailureCode(int code) {
        return code == 5020 || code == 5021 || code == 5024;
    }

    /**
     * Null or empty input is returned unchanged. "a" becomes "a?dnmode=day"; "a?x=1" becomes
     * "a?x=1&dnmode=night" when AppConfig.isNightMode is true.
     */
    public static String appendNightMode(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder(url);
            // Only the presence of "?" is checked, so "a?" becomes "a?&dnmode=day" and an existing
            // dnmode parameter is not replaced.
            if (!url.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append("dnmode=").append(!AppConfig.isNightMode ? "day" : "night");
            url = builder.toString();
        }
        return url;
    }

    /**
     * Picks the network-error image for the current theme and hands it with the callback to
     * showRetryPopup.
     */
    private static void showNetWrongPopup(final Context context, final RetryCallback callback) {
        if (AppConfig.isNightMode) {
            showRetryPopup(context.getResources().getDrawable(R.drawable.pay_net_wrong_night), context, callback);
        } else {
            showRetryPopup(context.getResources().getDrawable(R.drawable.pay_net_wrong), context, callback);
        }
    }

    /**
     * Same as showNetWrongPopup but with the payment-error image.
     */
    private static void showPayWrongPopup(Context context, RetryCallback callback) {
        if (AppConfig.isNightMode) {
            showRetryPopup(context.getResources().getDrawable(R.drawable.pay_wrong_night), context, callback);
        } else {
            showRetryPopup(context.getResources().getDrawable(R.drawable.pay_wrong), context, callback);
        }
    }

    /**
     * Shows a bottom retry sheet with the given image. Retry calls onRetry, while the close icon,
     * an outside tap or the back key call onCancel through the dismiss listener.
     */
    private static void showRetryPopup(Drawable drawable, final Context context, final RetryCallback callback) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View pay = inflate.inflate(R.layout.fm_pay_retry_layout, null);
        final PopupWindow popupWindow = new PopupWindow(pay,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((ImageView) pay.findViewById(R.id.retry)).setImageDrawable(drawable);
        ((TextView) pay.findViewById(R.id.retry_text)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dismiss listener is cleared first so that dismissing after a retry does not
                // also call onCancel; without this both callbacks would run.
                popupWindow.setOnDismissListener(null);
                if (callback != null) {
                    callback.onRetry();
                }
                popupWindow.dismiss();
            }
        });

        ((ImageView) pay.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // This listener also restores the background alpha; the retry path skips that call because
        // it clears the listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onCancel();
                }
                setBackgroundAlpha(context, 1f);
            }
        });

        ((TextView) pay.findViewById(R.id.retry_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening feedback leaves the retry popup showing.
                openFeedback(context);
            }
        });

        // 设置PopupWindow
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(pay, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(context, 0.6f);
    }

    private static void setBackgroundAlpha(final Context activity, final float num) {
        // Intentionally does nothing.
    }

    /**
     * Shows the confirmation sheet. A null result yields an empty program name and a price of 0;
     * payType "ifeng_pay" or "wx_pay" chooses the price wording, and any other value hides the
     * price line.
     */
    public static void showPaySuccessPopup(PurchaseResult result, final Context context, final SuccessCallback callback, String payType) {
        String programName = "";
        int totalPriceFen = 0;
        if (null != result) {
            programName = result.getProgramName();
            totalPriceFen = result.getTotalPriceFen();
        }
        LayoutInflater inflate = LayoutInflater.from(context);
        View pay = inflate.inflate(R.layout.fm_pay_success_layout, null);
        final PopupWindow popupWindow = new PopupWindow(pay,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView priceSuccess = ((TextView) pay.findViewById(R.id.price_success));
        if (TextUtils.equals(payType, "ifeng_pay")) {
            priceSuccess.setText(String.format(context.getString(R.string.fm_ifeng_pay_success_price), StringUtil.getShowingPriceStr(totalPriceFen)));
        } else if (TextUtils.equals(payType, "wx_pay")) {
            priceSuccess.setText(String.format(context.getString(R.string.fm_wx_pay_success_price), StringUtil.getShowingPriceStr(totalPriceFen)));
        } else {
            priceSuccess.setVisibility(View.GONE);
        }
        ((TextView) pay.findViewById(R.id.name_success)).setText(String.format(context.getString(R.string.fm_pay_success_name), programName));

        ((ImageView) pay.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ((TextView) pay.findViewById(R.id.success_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Both buttons only dismiss the popup, so the callback always runs from here, whatever way
        // the user closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onSuccess();
                }
                setBackgroundAlpha(context, 1f);
            }
        });

        // 设置PopupWindow
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(pay, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(context, 0.6f);
    }

    /**
     * Does nothing when view or context is null. AppConfig.isNightMode being true selects
     * the night resource; the other theme helpers follow the same rule.
     */
    public static void setTextColorByTheme(TextView view, int colorDay, int colorNight, Context context) {
        if (view != null && context != null) {
            if (AppConfig.isNightMode) {
                view.setTextColor(context.getResources().getColor(colorNight));
            } else {
                view.setTextColor(context.getResources().getColor(colorDay));
            }
        }
    }

    /**
     * Uses setBackgroundResource, so the chosen drawable replaces the whole background, padding
     * included as the resource defines it.
     */
    private static void setBackgroundByTheme(TextView view, int dayBg, int nightBg, Context context) {
        if (view != null && context != null) {
            if (AppConfig.isNightMode) {
                view.setBackgroundResource(nightBg);
            } else {
                view.setBackgroundResource(dayBg);
            }
        }
    }

    /**
     * Places the themed icon at the start (left) of the text.
     */
    private static void setDrawableByTheme(TextView view, int drawableDay, int drawableNight, Context context) {
        if (view != null && context != null) {
            Drawable drawable;
            if (AppConfig.isNightMode) {
                drawable = context.getResources().getDrawable(drawableNight);
            } else {
                drawable = context.getResources().getDrawable(drawableDay);
            }
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Pays with the in-app Ifeng balance: posts the quote's purchasable ids and total price to the
     * URL from AppConfig.adCloseTrackUrl. On code 200 it shows the success popup; any other code
     * or a network failure shows a retry popup whose retry calls this method again with the same
     * arguments.
     */
    private static void payWithIfeng(final PurchaseResult result, final StatisticUtil.ActionPty pty, final Context context, final String ref, final PayCallbacks callbacks, final Map<String, String> params) {
        int totalPriceFen = result.getTotalPriceFen();
        final List<String> purchasableFMIds = result.getPurchasableFMIds();
        String url = UserSessionUtils.appendLoginParams(AppConfig.adCloseTrackUrl);
        LoadingDialogManager.getInstance().setupDialogWithMessage(context, "支付中....");
        LoadingDialogManager.getInstance().showDialog();

        RequestCallback<PurchaseResult> callback = new RequestCallback<PurchaseResult>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, PurchaseResult> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, PurchaseResult> request) {
                // Same finishing guard as the quote callback; in that case neither the dialog nor
                // any popup is touched.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismissDialog();
                final PurchaseResult payResult = request.getResult();
                // Only code 200 counts as a successful payment; every other code goes to the
                // failure branch with its code recorded.
                boolean success = payResult.getCode() == 200;
                if (success) {
                    // The popup shows the name and price from the quote result, while the code
                    // passed on dismiss comes from the payment response (200 on this path).
                    showPaySuccessPopup(result, context, new SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            if (callbacks != null && callbacks.errorCallback != null) {
                                callbacks.errorCallback.onError(payResult.getCode());
                            }
                        }
                    }, "ifeng_pay");
                } else {
                    // The failure statistic records the tag, the numeric response code as reason
                    // and ref as id.
                    new ActionStatistic.Builder().addPty(pty.toString()).addType(StatisticUtil.StatisticRecordAction.buyfailed).addReason(String.valueOf(payResult.getCode())).addId(ref).builder().runStatistics();
                    showPayWrongPopup(context, new RetryCallback() {

                        @Override
                        public void onRetry() {
                            // Retrying reuses the same params map; the puts below simply overwrite
                            // ridList and totalPrice with the same values.
                            payWithIfeng(result, pty, context, ref, callbacks, params);
                        }

                        @Override
                        public void onCancel() {
                            if (callbacks != null && callbacks.errorCallback != null) {
                                callbacks.errorCallback.onError(payResult.getCode());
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
                // After a network failure, cancelling does nothing, so no callback reaches the
                // caller on that path.
                showNetWrongPopup(context, new RetryCallback() {

                    @Override
                    public void onRetry() {
                        payWithIfeng(result, pty, context, ref, callbacks, params);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };
        ImageRequest request = new ImageRequest<>(UrlBuilder.build(url), callback, PurchaseResult.class, ApiUrls.purchaseResultParser(), 257, false);
        // Mutates the map created in purchaseAudio: ridList is replaced by the quote's purchasable
        // ids and totalPrice is added in fen, while pid and isBuyAllLeft from the quote request
        // are sent again.
        params.put("ridList", StringUtil.appendListBySeparator(purchasableFMIds.iterator(), ","));
        params.put("totalPrice", String.valueOf(totalPriceFen));
        request.setPost(true).setParams(params);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Creates a WeChat order on the server and, when the reply is usable, hands it to the WeChat
     * SDK. Failures show a retry popup that reruns this method; cancelling it does nothing.
     */
    private static void payWithWeixin(final PurchaseResult result, final StatisticUtil.ActionPty pty,
                                      final Context context, final String ref,
                                      final PayCallbacks callbacks, final Map<String, String> params) {
        // The quote result is reported before the order request is sent, so the caller sees it
        // even if the order later fails.
        if (callbacks != null && callbacks.resultCallback != null) {
            callbacks.resultCallback.onResult(result);
        }
        LoadingDialogManager.getInstance().setupDialogWithMessage(context, "支付中....");
        LoadingDialogManager.getInstance().showDialog();
        // 微信支付逻辑
        int totalPriceFen = result.getTotalPriceFen();
        List<String> purchasableFMIds = result.getPurchasableFMIds();

        // Everything goes in the query string: for uid "u", purchasable ids r1 and r2, a total of
        // 300 fen and pid "p9", the URL gets guid=u, ridList of r1 and r2 joined with ",",
        // total_fee=300, trade_type=APP and pid=p9.
        StringBuilder builder = new StringBuilder(UrlBuilder.build(AppConfig.rankTime));
        builder.append("&guid=").append(UserAccountStore.getInstance().getString("uid"))
                .append("&ridList=").append(StringUtil.appendListBySeparator(purchasableFMIds.iterator(), ","))
                .append("&total_fee=").append(String.valueOf(totalPriceFen))
                .append("&trade_type=APP").append("&pid=").append(params.get("pid"));
        // The assembled string passes through UrlBuilder.build a second time.
        String url = UrlBuilder.build(builder.toString());

        RequestCallback<FmWxPaymentBean> callback = new RequestCallback<FmWxPaymentBean>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, FmWxPaymentBean> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, FmWxPaymentBean> request) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                FmWxPaymentBean fmWxPaymentBean = request.getResult();
                LoadingDialogManager.getInstance().dismissDialog();
                // The bean decides whether the order can be sent; when it can, the boolean
                // returned by sendWeixinPayRequest is not checked here.
                if (fmWxPaymentBean.canUse()) {
                    sendWeixinPayRequest(fmWxPaymentBean);
                } else {
                    showPayWrongPopup(context, new RetryCallback() {
                        @Override
                        public void onRetry() {
                            payWithWeixin(result, pty, context, ref, callbacks, params);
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
                showNetWrongPopup(context, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        payWithWeixin(result, pty, context, ref, callbacks, params);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };
        // No setPost call and no body parameters; all order data is carried in the URL.
        ImageRequest request = new ImageRequest<>(url, callback, FmWxPaymentBean.class, ApiUrls.fmWxPaymentParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Copies the seven order fields from the bean into a PayReq and returns what IWXAPI.sendReq
     * reports. A new IWXAPI is created on every call with the same app id used for the
     * availability check.
     */
    public static boolean sendWeixinPayRequest(FmWxPaymentBean bean) {
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(IfengNewsApp.getInstance(), "YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = bean.getPackageName();
        req.sign = bean.getSign();
        return iwxApi.sendReq(req);
    }

    /**
     * Sets IfengNewsApp.isFirstRun to false before launching feedback. The URL is
     * AppConfig.noticeText formatted with uid and 0, followed by the common parameters.
     */
    private static void openFeedback(Context context) {
        // The flag is cleared before the Activity starts, so it is already false when
        // FeedbackActivity opens.
        IfengNewsApp.isFirstRun = false;
        Intent counselIntent = new Intent();
        String uid = UserAccountStore.getInstance().getString("uid");
        counselIntent.setClass(context, FeedbackActivity.class);
        counselIntent.setAction("action.com.ifeng.news2.from_app");
        counselIntent.putExtra("URL",
                UrlBuilder.build(String.format(AppConfig.noticeText, uid,
                        Integer.valueOf(0)) + "&" + UrlBuilder.getCommonParams()));
        // The redirect-home extra is false, and the title and subjectType extras label this screen
        // as feedback.
        counselIntent.putExtra("extra.com.ifeng.news2.redirect_home", false);
        counselIntent.putExtra("title", "意见反馈");
        counselIntent.putExtra("subjectType", "feed_back");
        context.startActivity(counselIntent);
    }
}
