package unnamed;

/**
 * Display options an ImageRequest may carry for an image load.
 */
public class ImageOptions {
}
