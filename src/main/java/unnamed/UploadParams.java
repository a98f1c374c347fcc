package unnamed;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a multipart upload, in the order they were put: files and text values by name.
 */
public class UploadParams {

    private final LinkedHashMap<String, Object> parts = new LinkedHashMap<String, Object>();

    public void put(String name, File file) {
        parts.put(name, file);
    }

    public void put(String name, String value) {
        parts.put(name, value == null ? "" : value);
    }

    public Map<String, Object> getParts() {
        return parts;
    }
}
