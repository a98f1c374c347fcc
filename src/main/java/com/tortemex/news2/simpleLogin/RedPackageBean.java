package com.tortemex.news2.simpleLogin;

import java.io.Serializable;

/**
 * The red-envelope offer shown on the login screen: data.login_conf carries the tip text and the
 * tip image. Field names follow the JSON keys.
 */
public class RedPackageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private RedPackageData data;

    public RedPackageData getData() {
        return data;
    }

    public static class RedPackageData implements Serializable {

        private static final long serialVersionUID = 1L;

        private LoginConf login_conf;

        public LoginConf getLogin_conf() {
            return login_conf;
        }
    }

    public static class LoginConf implements Serializable {

        private static final long serialVersionUID = 1L;

        private String tips;
        private String tips_img;

        public String getTips() {
            return tips;
        }

        public String getTips_img() {
            return tips_img;
        }
    }
}
