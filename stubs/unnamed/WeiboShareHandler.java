// Stand-in for the Sina Weibo SDK's share handler (its package name was lost): only its answer listener is named; no Weibo app answers.
package unnamed;

public class WeiboShareHandler {

    public interface Response {

        void onResponse(ShareResponse response);
    }
}
