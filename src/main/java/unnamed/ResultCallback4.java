package unnamed;

/**
 * Success or failure listener, both typed T; AlbumLoader may pass null.
 */
public interface ResultCallback4<T> {
    void onSuccess(T obj);

    void onFailure(T f);
}
