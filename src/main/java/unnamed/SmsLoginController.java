/*
 * Sends SMS or voice verification-code requests and shows an image captcha dialog when the server
 * asks for one. sendSmsCode posts a form on a worker thread, which hands the body, or null on
 * failure, to the handler. The handler runs on the thread that built the controller and routes by
 * what: 1 sets a captcha bitmap on the dialog, 2 goes to the SMS result parser and 3 to the voice
 * one. The parsers report through ResultCallback and set the authRequired and voiceAuthRequired
 * flags, which the dialog's OK button reads. The dialog's type picks what its buttons do, and
 * setPhone must be called before OK is pressed.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信和语音验证码发送
 */
@NBSInstrumented
public class SmsLoginController {
    /**
     * Type 1 is the image captcha dialog and type 2 the voice-code confirmation; both buttons
     * branch on it.
     */
    CaptchaDialogHelper dialog;

    public interface ResultCallback{
        /**
         * currentType is 2 for SMS and 1 for voice; cclTime carries the server's ccl value on
         * success (default 6 for SMS, 4 for voice) and 0 on failure; isAuthCodeEmpty is true only
         * when the server wants an auth code and the request sent none.
         */
        void onResult(int currentType, boolean isSuccess, String message, int cclTime, boolean isAuthCodeEmpty);
    }


    private ResultCallback resultCallback = null;
    private Activity activity;
    private OkHttpClient httpClient;
    /**
     * Null until setPhone is called; a null or empty phone makes sendSmsCode show a toast and send
     * nothing.
     */
    private String phone = null;

    /**
     * The listeners and the handler are field initializers, so they already exist when initDialog
     * hands them to the dialog here.
     */
    public SmsLoginController(Activity aty,ResultCallback rC){
        this.activity = aty;
        this.resultCallback = rC;
        initHttpClient();
        initDialog();
    }


    private void initHttpClient(){
        httpClient = NBSOkHttp3Instrumentation.builderInit()
                .sslSocketFactory(SmsLoginController.createSslSocketFactory())
                .cookieJar(new CookieJar() {
                    // One list shared by all hosts: each response that sets cookies replaces it,
                    // and every request sends the latest one, so cookies from the captcha image
                    // response go out with the next code request.
                    List<Cookie> cookies;

                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        cookies = list;
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        // Before any cookie arrives an empty list is returned, so requests carry
                        // no cookies.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                }).build();
    }
    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null,
                    new SecureRandom());
           return sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        // Any failure while creating the TLS context yields null.
        return null;
    }

    public void setPhone(String tel) {
        this.phone = tel;
    }

    private void initDialog() {

        dialog = new CaptchaDialogHelper(activity, okClickListener, closeClickListener, captchaClickListener);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Both branches dismiss the dialog; only the recorded statistic differs, vcp_close for
            // the captcha dialog and vcv_close otherwise.
            if(dialog.getType() == 1){
                dialog.dismissDialog();
                ActionStatistic.newActionStatistic()
                        .addType(StatisticUtil.StatisticRecordAction.vcp_close)
                        .builder()
                        .runStatistics();
            }else{
                dialog.dismissDialog();
                ActionStatistic.newActionStatistic()
                        .addType(StatisticUtil.StatisticRecordAction.vcv_close)
                        .builder()
                        .runStatistics();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (dialog.getType() == 1) {//cap login
                dialog.dismissDialog();
                // Sends as an SMS request (msgType "0") carrying the code typed into the captcha.
                sendSmsCode(phone, dialog.getInputCode(), "0");
                ActionStatistic.newActionStatistic()
                        .addType(StatisticUtil.StatisticRecordAction.vcp_ok)
                        .builder()
                        .runStatistics();
            } else {//voice login
                ActionStatistic.newActionStatistic()
                        .addType(StatisticUtil.StatisticRecordAction.vcv_ok)
                        .builder()
                        .runStatistics();
                dialog.dismissDialog();
                // When an earlier voice reply asked for an auth code, the captcha dialog opens
                // instead, and its OK later sends with msgType "0"; otherwise the voice request
                // goes out with an empty auth.
                if (voiceAuthRequired) {//需要验证码 先弹出 验证码dialog
                    showCaptchaLogin();
                } else {
                    //无需验证码
                    sendSmsCode(phone, "", "1");
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };


    /**
     * 处理短信请求结果
     *
     * @param result
     */
    private void handleSmsResult(boolean isCaptcha, String result) {
        // A null body, which comes from an IOException, only shows a toast and never reaches the
        // callback.
        if (result == null) {

            Toast.makeText(activity, "短信发送失败", Toast.LENGTH_SHORT).show();
        } else {
            String msg = "短信发送失败";
            if (resultCallback != null) {
                if (result == null) {
                    resultCallback.onResult(2, false, "短信发送失败", 0,false);
                } else {
                    try {
                        JSONObject json = NBSJSONObjectInstrumentation.init(result);
                        // Success needs code equal to 1, and a missing code counts as failure. For
                        // example, {"code":1,"data":{"ccl":60}} reports success with cclTime 60,
                        // while {"code":1} reports it with 6.
                        if (json.has("code") && json.getInt("code") == 1) {
                            msg = "短信发送成功";
                            int ccl = 6;
                            if (json.has("data")) {
                                if (json.getJSONObject("data").has("ccl")) {
                                    ccl = json.getJSONObject("data").getInt("ccl");
                                }
                            }
                            resultCallback.onResult(2, true, "短信发送成功", ccl,false);
                        } else {
                            // getString throws JSONException when message is absent, which lands
                            // in the catch with the default text.
                            msg = json.getString("message");
                            if (TextUtils.isEmpty(msg))
                                msg = "短信发送失败";

                            // The flag is only ever set to true, here and in the catch, and
                            // nothing in this class clears it. For example,
                            // {"code":0,"message":"m","data":{"authcode":true}} with no code
                            // entered gives onResult(2, false, "m", 0, true).
                            if (json.has("data") && json.getJSONObject("data").has("authcode") && json.getJSONObject("data").getBoolean("authcode")) {
                                authRequired = true;
                            }
                            //若需要验证码并且没有输入验证码时，直接出验证码框
                            if(authRequired && isCaptcha){
                                resultCallback.onResult(2, false, msg, 0, true);
                            } else
                            resultCallback.onResult(2, false, msg, 0,false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultCallback.onResult(2, false, msg, 0,false);
                        // A reply that cannot be parsed also marks the SMS path as needing an auth
                        // code.
                        authRequired = true;
                    }
                }
            }
        }
    }


    /**
     * 处理语音请求结果
     *
     * @param result
     */
    private void handleVoiceResult(boolean isCaptcha, String result) {
        // Follows the SMS parser's flow but reports type 1, defaults ccl to 4 and updates
        // voiceAuthRequired, which a parse error leaves unchanged.
        if (result == null) {
            Toast.makeText(activity, "语音验证码发送失败", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("simpleLogin", result);
            String msg = "语音验证码发送失败";
            if(resultCallback != null){
            if (result == null) {
                resultCallback.onResult(1, false, "语音验证码发送失败", 0,false);
            } else {
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(result);
                    if (json.has("code") && json.getInt("code") == 1) {
                        msg = "语音验证码发送成功";
                        int cct = 4;
                        if (json.has("data")) {
                            if (json.getJSONObject("data").has("ccl")) {
                                cct = json.getJSONObject("data").getInt("ccl");
                            }
                        }
                        resultCallback.onResult(1, true, "语音验证码发送成功", cct,false);
                    } else {
                        msg = json.getString("message");
                        if (TextUtils.isEmpty(msg))
                            msg = "语音验证码发送失败";

                        // Once set, the next OK on the voice dialog opens the captcha dialog
                        // instead of sending.
                        if (json.has("data") && json.getJSONObject("data").has("authcode") && json.getJSONObject("data").getBoolean("authcode")) {
                            voiceAuthRequired = true;
                        }
                        //若需要验证码并且没有输入验证码时，直接出验证码框
                        if(voiceAuthRequired && isCaptcha){
                            resultCallback.onResult(1, false, msg, 0, true);
                        } else
                        resultCallback.onResult(1, false, msg, 0,false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCallback.onResult(1, false, msg, 0,false);
                }
            }
            }
        }
    }



    /**
     * 发送验证码请求
     *
     * @param tel
     */
    public boolean sendSmsCode(String tel, final String authcode, String msgType) {
        // Returns false only for an empty phone. True means the request thread was started, not
        // that the code was sent; the outcome arrives later through ResultCallback.
        if (TextUtils.isEmpty(tel)) {
            Toast.makeText(activity, "手机号为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // msgType "1" means voice and sets the dialog to the voice confirmation type. Any other
        // value means SMS and the captcha type, so a later button press matches the channel just
        // requested.
        if("1".equals(msgType)){
            dialog.setType(2);
        }else {
            dialog.setType(1);
        }
        final boolean isSms = !"1".equals(msgType);

        String auth = TextUtils.isEmpty(authcode) ? "" : authcode;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", tel.trim()).add("comefrom", "39").add("auth", auth).add("msgtype", msgType );

        FormBody formBody = builder.build();
        final Request httpRequest = new Request.Builder().url(AppConfig.urlRank).post(formBody).build();
        // The call runs on a new thread and the body is posted to the handler. On IOException the
        // error is logged and a null result is posted to the handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Call rp = !(httpClient instanceof OkHttpClient) ? httpClient.newCall(httpRequest) : NBSOkHttp3Instrumentation.newCall(httpClient, httpRequest);
                    // execute blocks until the reply arrives, which is why this runs off the
                    // handler's thread; the whole body is read into one string.
                    String result = rp.execute().body().string();
                    Log.e("tag", "发送验证码返回: " + result);
                    Message msg = handler.obtainMessage();
                    // The request type is captured at send time. It picks what 2 (SMS) or 3
                    // (voice).
                    if (isSms) {
                        msg.what = 2;
                    } else {
                        msg.what = 3;
                    }
                    msg.obj = result;
                    // arg1 is 1 when no auth code was sent and 2 otherwise; the handler turns it
                    // into the isCaptcha flag of the parsers.
                    msg.arg1 = TextUtils.isEmpty(authcode) ? 1 : 2;
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    // Keeps the same what and arg1 as the success path but sends a null body, so
                    // the parser shows its failure toast.
                    msg.what = isSms ? 2 : 3;
                    msg.obj = null;
                    msg.arg1 = TextUtils.isEmpty(authcode) ? 1 : 2;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
        return true;
    }



    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the controller, and both parsers and the dialog update run there.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            boolean isEmptyCaptcha = true;
            if(msg.arg1 == 1){
                isEmptyCaptcha = true;
            }else{
                isEmptyCaptcha = false;
            }
            // Any what other than 1, 2 or 3 is ignored.
            if(msg.what == 1) {
                if (msg.obj != null) {
                    if(dialog!=null) {
                        dialog.setCaptchaImage((Bitmap) msg.obj);
                    }
                }
            }else if(msg.what == 2){
                handleSmsResult(isEmptyCaptcha,(String) msg.obj);
            }else if(msg.what == 3){
                handleVoiceResult(isEmptyCaptcha,(String) msg.obj);
            }

        }
    };

    /**
     * Fetches the captcha image from AppConfig.urlHome on a new thread and posts it as what 1. A
     * null bitmap from a failed decode is ignored by the handler. The view argument is not used by
     * this logic, so showCaptchaLogin passes null.
     */
    private View.OnClickListener captchaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Request request = new Request.Builder().url(AppConfig.urlHome).build();
                        Response response = (!(httpClient instanceof OkHttpClient) ? httpClient.newCall(request) : NBSOkHttp3Instrumentation.newCall(httpClient, request))
                                .execute();
                        InputStream inputStream = response.body().byteStream();
                        Bitmap bm = NBSBitmapFactoryInstrumentation.decodeStream(inputStream);
                        // The response is closed only after decoding, since the stream being read
                        // belongs to it.
                        response.close();
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = bm;
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        // On an IOException nothing is posted, so the dialog keeps whatever image
                        // it had.
                        e.printStackTrace();
                    }
                }
            }.start();
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    /**
     * 短信发送是否需要验证码
     */
    private boolean authRequired = false;

    /**
     * Set when a voice reply asks for an auth code, and read by the OK button to choose between
     * the captcha dialog and a direct voice send; nothing here resets it.
     */
    private boolean voiceAuthRequired = false;

    //是否要验证码
    public boolean isAuthRequired(){
        // Reflects the SMS flag only, not voiceAuthRequired.
        return authRequired;
    }

    //弹出图片验证码框并加载验证码图片
    public void showCaptchaLogin(){
        dialog.show(1);
        // Fetches a fresh captcha each time the dialog is shown; the image arrives later through
        // the handler as what 1.
        captchaClickListener.onClick(null);
    }

    //弹出语音验证码确认框
    public void showSmsLogin(){
        // Only shows the voice confirmation; the request itself is sent by its OK button.
        dialog.show(2);
    }

}
