package com.tortemex.news2.goldcoinfeedback;

import java.io.Serializable;

/**
 * Answer of the gold coin feedback service (reading, sharing, commenting, push and ad rewards),
 * parsed by Gson: a code (200 on success), a message, and the reward data.
 */
public class FeedCallbackBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private FeedData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FeedData getData() {
        return data;
    }

    /** The reward: the points added, and a reminder to show to the user, if any. */
    public static class FeedData implements Serializable {

        private static final long serialVersionUID = 1L;

        private int add_point;
        private NoticeReminder notice_reminder;

        public int getAdd_point() {
            return add_point;
        }

        public NoticeReminder getNotice_reminder() {
            return notice_reminder;
        }
    }

    /** A banner dialog the server asks to show: picture, title, text, button label and target. */
    public static class NoticeReminder implements Serializable {

        private static final long serialVersionUID = 1L;

        private String banner_img;
        private String banner_title;
        private String banner_desc;
        private String button_desc;
        private String jump_url;

        public String getBanner_img() {
            return banner_img;
        }

        public String getBanner_title() {
            return banner_title;
        }

        public String getBanner_desc() {
            return banner_desc;
        }

        public String getButton_desc() {
            return button_desc;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
