// Stand-in for the Sina Weibo SDK's multi-object message (its package name was lost): the text, webpage and image parts of one share.
package unnamed;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

public class MultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject webpageObject;
}
