package com.tortemex.news2.push;

import java.io.Serializable;

/**
 * A push message as the push server describes it, parsed by Gson (ApiUrls.pushBeanParser): the
 * Getui payload that GetuiIntentService hands on.
 */
public class IPushBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private String aid;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAid() {
        return aid;
    }

    public String getType() {
        return type;
    }
}
