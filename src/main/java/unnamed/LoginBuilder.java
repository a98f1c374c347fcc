/*
 * Collects login parameters through chained setters and hands them all to a new UserLogin when
 * login is called, filling in device info from the activity first if none was set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.usercenter.UserLogin;

public final class LoginBuilder {

	private UserLogin.LoginCallback callback;
	private String account;
	private transient String code;
	private boolean hasAuthCode;
	private String authCode;
	private String token;
	private int sourceType;
	private UserLogin.LoginType loginType;
	private UserDeviceInfo deviceInfo;
	private Activity activity;


	public LoginBuilder(Activity activity, int source) {
		this.sourceType = source;
		this.activity = activity;
	}

	public LoginBuilder setCallback(UserLogin.LoginCallback callback) {
		this.callback = callback;
		return this;
	}

	public LoginBuilder setAccount(String account) {
		this.account = account;
		return this;
	}

	public LoginBuilder setCode(String code) {
		this.code = code;
		return this;
	}

	public LoginBuilder setAuthCode(String authCode) {
		// Only a non-empty code sets the flag, and nothing clears it: after setAuthCode("x") then
		// setAuthCode(""), hasAuthCode stays true while authCode becomes "".
		if (!TextUtils.isEmpty(authCode)) {
			this.hasAuthCode = true;
		}
		this.authCode = authCode;
		return this;
	}

	public LoginBuilder setLoginType(UserLogin.LoginType loginType) {
		this.loginType = loginType;
		return this;
	}

	public LoginBuilder setDeviceInfo(UserDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		return this;
	}

	public void login() {
		if (deviceInfo == null) {
			// The built info is kept in the field, so later login calls on this builder reuse it.
			deviceInfo = UserSessionUtils.buildDeviceInfo((Context) activity);
		}
		// Each call makes a new UserLogin from the field values current at that moment.
		UserLogin login = new UserLogin(activity, callback, loginType, account, code, hasAuthCode, authCode, token, sourceType, deviceInfo);
		login.login();
	}
}
