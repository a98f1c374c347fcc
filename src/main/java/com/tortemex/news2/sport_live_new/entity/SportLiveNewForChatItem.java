package com.tortemex.news2.sport_live_new.entity;

import android.content.Context;
import android.text.TextUtils;
import java.io.Serializable;
import unnamed.UserAccountStore;

public class SportLiveNewForChatItem implements Serializable {
    private String content;
    private String time;
    private String toname;
    private String uname;
    private String userimg;

    public String getContent() {
        return content;
    }

    public boolean isMe(Context context) {
        String nickname = UserAccountStore.getInstance().getString("nickname");
        return !TextUtils.isEmpty(uname) && uname.equals(nickname);
    }

    public String getTime() {
        return time;
    }

    public String getToname() {
        return toname;
    }

    public String getUname() {
        return uname;
    }

    public String getUserimg() {
        return userimg;
    }
}
