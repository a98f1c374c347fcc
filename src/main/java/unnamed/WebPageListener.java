package unnamed;

/**
 * Marks a fragment that shows a web page (WebFragment).
 */
public interface WebPageListener {
}
