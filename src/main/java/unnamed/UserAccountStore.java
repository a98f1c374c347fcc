/*
 * Keeps the user's account data in the "user_account" shared preferences through a lazily created
 * singleton. Reads return null or false when a key is absent. The user counts as logged in only
 * when both token and uid are non-empty, and the phone counts as bound when user_bind_phone_num is
 * non-empty. Editor gathers profile fields, and save writes them key by key through the same
 * singleton.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

public class UserAccountStore {
    private static UserAccountStore instance;
    /**
     * Static and set only by the constructor, so it exists only after getInstance has run once.
     */
    private static SharedPreferences preferences;

    private UserAccountStore() {
        // MODE_PRIVATE limits the file to this app.
        preferences = IfengNewsApp.getInstance().getSharedPreferences("user_account", Context.MODE_PRIVATE);
    }

    public static UserAccountStore getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both constructing it.
        if (instance == null) {
            synchronized (UserAccountStore.class) {
                if (instance == null) {
                    instance = new UserAccountStore();
                }
            }
        }
        return instance;
    }

    /**
     * The context is ignored; the application instance supplies the preferences.
     */
    public static UserAccountStore getInstance(Context context) {
        return getInstance();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getString("token")) && !TextUtils.isEmpty(getString("uid"));
    }

    public boolean isPhoneBound() {
        return !TextUtils.isEmpty(getString("user_bind_phone_num"));
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void clear() {
        // Removes every key, so isLoggedIn and isPhoneBound both become false.
        preferences.edit().clear().apply();
    }

    public UserAccountStore.Editor edit() {
        // Each call returns a fresh, empty editor; nothing is stored until save.
        return new Editor();
    }

    public static boolean isLoggedIn(Context context) {
        return getInstance().isLoggedIn();
    }

    public static class Editor {
        private boolean isEdit;
        /**
         * Set only by setLoginChannel, and this flag alone decides whether is_edit is written.
         * setEdit without setLoginChannel therefore stores nothing.
         */
        private boolean isEditSet;
        private String username;
        private String loginChannel;
        private String thumbnails;
        private String userTitle;
        private String userLevel;
        private String createTime;
        private String token;
        private String nickname;
        private String uid;
        private String phoneNum;

        private Editor() {
        }

        public UserAccountStore.Editor setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public UserAccountStore.Editor setEdit(boolean isEdit) {
            this.isEdit = isEdit;
            return this;
        }

        public UserAccountStore.Editor setLoginChannel(String loginChannel) {
            this.loginChannel = loginChannel;
            this.isEditSet = true;
            return this;
        }

        public UserAccountStore.Editor setThumbnails(String thumbnails) {
            this.thumbnails = thumbnails;
            return this;
        }

        public UserAccountStore.Editor setToken(String token) {
            this.token = token;
            return this;
        }

        public UserAccountStore.Editor setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public UserAccountStore.Editor setUsername(String username) {
            this.username = username;
            return this;
        }

        public UserAccountStore.Editor setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
            return this;
        }

        public UserAccountStore.Editor setUserTitle(String userTitle) {
            this.userTitle = userTitle;
            return this;
        }

        public UserAccountStore.Editor setUserLevel(String userLevel) {
            this.userLevel = userLevel;
            return this;
        }

        public UserAccountStore.Editor setCreateTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public void save() {
            // Null or empty values are skipped, so save can add or replace a value but never erase
            // one. Each key is a separate apply, not one atomic edit.
            if (!TextUtils.isEmpty(this.nickname)) {
                getInstance().putString("nickname", this.nickname);
            }

            if (this.isEditSet) {
                getInstance().putBoolean("is_edit", this.isEdit);
            }

            if (!TextUtils.isEmpty(this.loginChannel)) {
                getInstance().putString("login_channel", this.loginChannel);
            }

            if (!TextUtils.isEmpty(this.username)) {
                getInstance().putString("username", this.username);
            }

            if (!TextUtils.isEmpty(this.thumbnails)) {
                getInstance().putString("thumbnails", this.thumbnails);
            }

            if (!TextUtils.isEmpty(this.token)) {
                getInstance().putString("token", this.token);
            }

            if (!TextUtils.isEmpty(this.uid)) {
                getInstance().putString("uid", this.uid);
            }

            if (!TextUtils.isEmpty(this.userTitle)) {
                getInstance().putString("usertitle", this.userTitle);
            }

            if (!TextUtils.isEmpty(this.userLevel)) {
                getInstance().putString("userlevel", this.userLevel);
            }

            if (!TextUtils.isEmpty(this.phoneNum)) {
                getInstance().putString("user_bind_phone_num", this.phoneNum);
            }

            if (!TextUtils.isEmpty(this.createTime)) {
                getInstance().putString("createtime", this.createTime);
            }

        }
    }
}
