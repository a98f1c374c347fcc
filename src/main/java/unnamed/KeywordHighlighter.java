package unnamed;

/**
 * Wraps a search keyword in a red font tag, for suggestion texts shown through Html.fromHtml.
 */
public class KeywordHighlighter {

    public static String highlight(String keyword) {
        return "<font color=\"#ff0000\">" + keyword + "</font>";
    }
}
