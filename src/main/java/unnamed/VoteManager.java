package unnamed;

import com.tortemex.news2.IfengNewsApp;

/**
 * Forgets the support or dislike the user gave an item, in the same store where VoteRequests keeps
 * the votes (the app's cache manager, keyed by the item id).
 */
public class VoteManager {

    public static void clearVote(String id) {
        if (id == null) {
            return;
        }
        IfengNewsApp.getInstance().getDataManager().getCacheManager().remove(id);
    }
}
