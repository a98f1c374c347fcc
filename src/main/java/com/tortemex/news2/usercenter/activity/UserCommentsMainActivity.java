package com.tortemex.news2.usercenter.activity;

import com.tortemex.news2.activity.UserMainActivity;

/**
 * The user's own comments and the replies to them, on UserMainActivity's page of the user of the
 * extra "ifeng.user.main.guid"; a replier's name opens that user's page.
 */
public class UserCommentsMainActivity extends UserMainActivity {
}
