package com.tortemex.news2.comment;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Level and titles of a commenter, as sent in the "credit" object of a comment list entry.
 */
public class CommenterCreditBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String exp;
    private String lev;
    private String point;
    private String title_1;
    private String title_2;

    /**
     * Returns null when the input is null; absent keys become "".
     */
    public static CommenterCreditBean parserCommentCredirBean(JSONObject creditJson) {
        if (creditJson == null) {
            return null;
        }
        CommenterCreditBean bean = new CommenterCreditBean();
        bean.exp = creditJson.optString("exp");
        bean.lev = creditJson.optString("lev");
        bean.point = creditJson.optString("point");
        bean.title_1 = creditJson.optString("title_1");
        bean.title_2 = creditJson.optString("title_2");
        return bean;
    }
}
