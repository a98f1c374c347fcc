package com.tortemex.news2.usercenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortemex.news2.usercenter.bean.CreditBean;

/**
 * The user's head block of the user centre. Its credit check decides whether the title and
 * level of a credit are worth keeping.
 */
public class UserHeadView extends RelativeLayout {

    public UserHeadView(Context context) {
        super(context);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A credit counts only when it carries both a title and a level. */
    public static boolean isCreditValid(CreditBean credit) {
        return credit != null && !TextUtils.isEmpty(credit.getRealTitle()) && !TextUtils.isEmpty(credit.getLev());
    }
}
