/*
 * Binds and unbinds a Huawei account for sharing through a flavor helper picked by
 * AppConfig.environmentName. shareTo stores the listener and starts binding when the device is
 * online. The flavor posts a message with what 2 to the handler, and onLoginResult then saves the
 * token and user info and reports success or failure to that listener. dispatchResult undoes the
 * binding and clears the stored account. The channel counts as available only when both an access
 * token and an open id are stored.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortemex.flaover.FlavorsFactory;
import com.tortemex.flaover.share.ShareFlavorsInterface;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import java.util.HashMap;

public class HuaweiAccountBinder implements ShareChannel {
  private Activity activity;
  private ShareFlavorsInterface flavorsInterface;
  private ShareResultListener callback;
  /**
   * Built without a looper argument, so it runs on the looper of the thread that creates this
   * object; any other message code is ignored.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // login result posted by the share flavor
        case 2:
          onLoginResult(msg.obj);
          break;
      }
    }
  };

  public HuaweiAccountBinder(Activity activity) {
    this.activity = activity;
    flavorsInterface = FlavorsFactory.getShareFlavorsInterface(AppConfig.environmentName);
    // Registering the handler here is what lets a bind started in shareTo report back through
    // onLoginResult.
    flavorsInterface.handler(handler);
  }

  @Override
  public String getName() {
    return "huawei";
  }

  @Override
  public Boolean isAvailable() {
    IfengNewsApp app = IfengNewsApp.getInstance();
    if (ShareStorage.getAccessToken(app, "huawei") == null || ShareStorage.getOpenId(app, "huawei") == null) {
      return false;
    }
    return true;
  }

  @Override
  public void shareTo(ShareTask callback, boolean isDest) {
    this.callback = (ShareResultListener) callback;
    Activity activity = this.activity;
    // When offline, no bind is tried and the listener's prepare reports failure right away.
    if (!NetworkUtils.isNetworkConnected()) {
      ToastHelper.getInstance(IfengNewsApp.getInstance()).show(R.drawable.toast_slice_wrong,
          R.string.network_err_title, R.string.network_err_message);
      this.callback.prepare(activity);
    } else {
      if (flavorsInterface != null) {
        flavorsInterface.bind(this.activity,isDest);
      }
    }
  }

  /**
   * Relies on shareTo having stored callback first. A result that is not a HashMap is dropped with
   * no callback. An empty map, or a missing or empty userID or accesstoken, leads to prepare. Nick
   * and avatar url are saved as given, even when null.
   */
  private void onLoginResult(Object obj) {
    if (obj instanceof HashMap) {
      // Unchecked cast: a map that holds non-String values fails only when a value is read into a
      // String.
      HashMap<String, String> authInfo = (HashMap<String, String>) obj;
      if (authInfo.isEmpty()) {
        callback.prepare(activity);
      } else {
        String openId = authInfo.get("userID");
        String accessToken = authInfo.get("accesstoken");
        String nick = authInfo.get("userName");
        String iconImgUrl = authInfo.get("headPictureURL");
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
          ShareStorage.saveAccessToken(activity, "huawei", accessToken, openId);
          ShareStorage.saveUserInfo(activity, "huawei", nick, iconImgUrl);
          callback.execute(activity);
        } else {
          callback.prepare(activity);
        }
      }
    }
  }

  @Override
  public void setParams(ShareInfo shareInfo) {

  }

  @Override
  public ShareInfo getParams() {
    return null;
  }

  @Override
  public ShareTask getListener() {
    return null;
  }

  @Override
  public void setListener(ShareTask task) {

  }

  @Override
  public void share(ShareTask task) {

  }

  @Override
  public void dispatchResult(ShareTask task) {
    // Unbinds the flavor, deletes the stored token and user info and clears cookies, then confirms
    // with a fixed toast. The task argument is not used.
    if (flavorsInterface != null) {
      flavorsInterface.unbind();
    }
    ShareStorage.clearAccount(activity, "huawei");
    new ShareImageUtil2().clearCookies(activity);
    Toast.makeText(activity, "已取消绑定华为账号", Toast.LENGTH_SHORT).show();
  }
}
