package com.tortemex.news2.push;

import java.io.Serializable;

/**
 * A push message as the push server describes it, parsed by Gson (ApiUrls.pushBeanParser). No
 * caller reads its content yet.
 */
public class IPushBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
