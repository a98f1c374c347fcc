// Stand-in for the Sina Weibo SDK's user model (its package name was lost): parse reads a Weibo user JSON answer.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUserInfo {

    public String id;
    public String userName;
    public String headUrl;

    /**
     * Reads screen_name and profile_image_url (avatar_large when present) from a Weibo user answer;
     * null when the text is not a JSON object.
     */
    public static ShareUserInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ShareUserInfo info = new ShareUserInfo();
            info.id = object.optString("idstr", object.optString("id", ""));
            info.userName = object.optString("screen_name", "");
            info.headUrl = object.optString("avatar_large", object.optString("profile_image_url", ""));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
