package com.tortemex.share.wechat;

import java.io.Serializable;

/**
 * WeChat OAuth answer: access token, refresh token, openid and union id, or the user's nick name
 * and avatar; errcode is 0 on success. Field names follow the JSON keys, and the bean is kept
 * serialized in wechat.data.
 */
public class WeChatBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    private int errcode;

    public String getAccess_token() {
        return access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getErrcode() {
        return errcode;
    }
}
