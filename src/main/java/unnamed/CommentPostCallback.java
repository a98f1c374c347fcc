package unnamed;

/**
 * Hears how posting (or supporting) a comment goes: it started, it is being sent, it succeeded,
 * it failed, or the server refused it (too frequent, not allowed).
 */
public interface CommentPostCallback {

    void onStart();

    void onProgress();

    void onSuccess();

    void onFail();

    void onRejected();
}
