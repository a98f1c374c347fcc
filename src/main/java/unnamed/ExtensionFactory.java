package unnamed;

import com.tortemex.news2.channel.entity.Extension;

import java.util.List;

/**
 * Picks the extension (jump link) of an item that has several links.
 */
public class ExtensionFactory {

    /**
     * The first link of the list; null when there is none.
     */
    public static Extension getDefaultExtension(List<Extension> links) {
        if (links == null) {
            return null;
        }
        for (Extension link : links) {
            if (link != null) {
                return link;
            }
        }
        return null;
    }
}
