package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A Sina Weibo OAuth token: uid, access token, refresh token and the expiry. parse reads it from the
 * authorisation answer (keys uid, access_token, refresh_token, expires_in, the lifetime in seconds);
 * a(long) sets the absolute expiry time in milliseconds.
 */
public class OauthToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private String expiresIn = "";
    private long expiresTime;

    public static OauthToken parse(Bundle values) {
        OauthToken oauthToken = new OauthToken();
        if (values != null) {
            oauthToken.setUid(values.getString("uid"));
            oauthToken.setToken(values.getString("access_token"));
            oauthToken.setRefreshToken(values.getString("refresh_token"));
            String expires = values.getString("expires_in");
            oauthToken.expiresIn = expires == null ? "" : expires;
            if (!TextUtils.isEmpty(expires)) {
                try {
                    oauthToken.a(System.currentTimeMillis() + Long.parseLong(expires) * 1000);
                } catch (NumberFormatException e) {
                    oauthToken.a(0L);
                }
            }
        }
        return oauthToken;
    }

    /**
     * A token is valid when there is one and its expiry lies in the future.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken == null ? "" : refreshToken;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
