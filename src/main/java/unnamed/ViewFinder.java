package unnamed;

/**
 * View查找类, kept by ActivityHelper for its activity.
 */
public class ViewFinder {
}
