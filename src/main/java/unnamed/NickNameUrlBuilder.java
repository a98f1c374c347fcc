package unnamed;

import android.net.Uri;

/**
 * The address that tells the message-board service of a user's new nickname: the API's
 * "syncUserInfo" path with the user's guid, nickname, avatar and token, plus the common params.
 */
public class NickNameUrlBuilder {

    public static String build(String guid, String nickName, String thumbnails, String token) {
        String url = String.format(AppConfig.apiBaseUrl, "syncUserInfo")
                + "&guid=" + Uri.encode(guid == null ? "" : guid)
                + "&nickname=" + Uri.encode(nickName == null ? "" : nickName)
                + "&userimg=" + Uri.encode(thumbnails == null ? "" : thumbnails)
                + "&token=" + Uri.encode(token == null ? "" : token);
        return UrlBuilder.build(url);
    }
}
