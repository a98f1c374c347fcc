package unnamed;

/**
 * Forgets the support or dislike the user gave an item, where VoteRequests keeps the votes (its
 * vote flags, keyed by the item id).
 */
public class VoteManager {

    public static void clearVote(String id) {
        if (id == null) {
            return;
        }
        VoteRequests.markShare(id);
    }
}
