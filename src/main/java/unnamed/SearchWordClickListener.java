package unnamed;

/**
 * Told when a search word is tapped (in the history or the recommended words); recommend is "1"
 * for a recommended word and "" otherwise.
 */
public interface SearchWordClickListener {

    void onSearchWordClick(String keyword, String recommend);
}
