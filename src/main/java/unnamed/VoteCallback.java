package unnamed;

import com.tortemex.news2.sport_live_new.view.SupportBannerView;

/**
 * Told the outcome of a support vote for one side of a match: the side voted for (null when the
 * result did not come from a vote) and the updated data.
 */
public interface VoteCallback<T> {

    void onVoteResult(SupportBannerView.SupportType type, T result);
}
