package unnamed;

/**
 * Whether the font size screen was left with the back key, for the pages that redraw their text
 * when it closes.
 */
public class FontSizeState {
    public static boolean backPressed = false;
}
