package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The documents the user marked as not interesting during this run.
 */
public class DislikeRecord {
    public static final Set<String> documentIds = Collections.synchronizedSet(new HashSet<String>());
}
