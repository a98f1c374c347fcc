package unnamed;

/**
 * Told by EventActionHandler when an event answer asks for a banner: the image to show, and the
 * link type and url to open (isAuth 1 when the link needs a logged-in user).
 */
public interface EventActionListener {
    void showBanner(String imageUrl, String openType, String url, int isAuth);
}
