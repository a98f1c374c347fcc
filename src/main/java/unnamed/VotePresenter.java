/*
 * Submits one vote for a chosen item and reports the outcome to a VoteListener. Callers set voteId
 * and itemId through the chained setters, attach a listener, then call submit. submit checks
 * connectivity, fills AppConfig.urlAboutApi with the two ids, passes the result through
 * UrlBuilder, and queues an ImageRequest on the app's HTTP manager with this presenter as its
 * callback. The load callbacks then map the parsed VoteResult to success or failure.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.vote.entity.VoteResult;

public class VotePresenter implements RequestCallback<VoteResult> {
    private Context context;
    private VoteListener listener;
    private String voteId;
    private String itemId;

    public VotePresenter(Context context) {
        this.context = context;
    }

    public VotePresenter setVoteId(String voteId){
        this.voteId = voteId;
        return this;
    }

    public VotePresenter setItemId(String itemId){
        this.itemId = itemId;
        return this;
    }

    public void setListener(VoteListener listener) {
        this.listener = listener;
    }

    public void submit() {
        // Submitting before both ids are set throws instead of sending a request that carries null
        // ids.
        if (voteId == null || itemId == null) {
            throw new IllegalStateException("VoteId and itemId should not be null, please call setItemId and setVoteId first!");
        }
        vote(voteId, itemId);
    }

    private String buildRequestUrl(String voteId, String itemId) {
        // The ids fill the format placeholders of AppConfig.urlAboutApi in the order voteId, then
        // itemId.
        return UrlBuilder.build(context, String.format(AppConfig.urlAboutApi, voteId, itemId));
    }

    /**
     * When offline, this returns false and notifies onNetworkUnavailable, which stops vote from
     * building or sending any request.
     */
    private boolean checkNetwork() {
        boolean isNetworkConnected = true;
        if (!NetworkUtils.isNetworkConnected()) {
            isNetworkConnected = false;
            if (listener != null) {
                listener.onNetworkUnavailable();
            }
        }
        return isNetworkConnected;
    }

    private void requestVote(String url) {
        ImageRequest request = new ImageRequest(url, this, VoteResult.class,
                ApiUrls.voteResultParser(), false, 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void vote(String voteId, String itemId) {
        if (checkNetwork()) {
            String url = buildRequestUrl(voteId, itemId);
            requestVote(url);
        }
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, VoteResult> request) {

    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, VoteResult> request) {
        VoteResult voteResult = request.getResult();
        // Success needs both ifsuccess == 1 and msg exactly "ok". Anything else counts as failure,
        // e.g. msg "OK" with ifsuccess 1. On success the listener receives voteId, not itemId.
        if (voteResult.getIfsuccess() == 1 && voteResult.getMsg().equals("ok")) {
            if (listener != null) {
                listener.onVoteSuccess(voteId);
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, VoteResult> request) {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public interface VoteListener {
        void onFailure();

        void onVoteSuccess(String voteId);

        void onNetworkUnavailable();
    }
}
