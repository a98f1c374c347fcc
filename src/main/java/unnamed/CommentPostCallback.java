package unnamed;

import com.tortemex.news2.comment.CommentItemBean;

/**
 * Hears how posting (or supporting) a comment goes: it started, it is being sent, it succeeded,
 * it failed, or the server refused it (too frequent, not allowed).
 */
public interface CommentPostCallback {

    void onStart();

    void onProgress();

    void onSuccess();

    /** Success, with the comment the server kept as its answer gives it (null when it gives none). */
    default void onSuccess(CommentItemBean sent) {
        onSuccess();
    }

    void onFail();

    void onRejected();
}
