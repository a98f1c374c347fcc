/*
 * Collects text fields and file streams and turns them into one multipart HttpEntity. addFile
 * opens the file and addFileStream picks a MIME type, and both end in addTypedStream. build then
 * writes each text field as a UTF-8 text/plain part, followed by the file parts. Both maps are
 * keyed by part name, so adding the same name twice keeps only the last value.
 */
package unnamed;

import com.tortemex.news2.util.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartBuilder {
    /**
     * Holds text form fields, not HTTP headers; build sends each one as a text part.
     */
    protected ConcurrentHashMap<String, String> headers;
    protected ConcurrentHashMap<String, FilePart> files;
    private int partCount;

    public MultipartBuilder() {
        init();

    }

    private void init() {
        headers = new ConcurrentHashMap<String, String>();
        files = new ConcurrentHashMap<String, MultipartBuilder.FilePart>();
        partCount = 0;
    }

    public void addField(String key, String value) {
        // A null key or value is dropped without notice.
        if (key != null && value != null) {
            headers.put(key, value);
            partCount += 1;
        }
    }

    public void addFile(String key, File file) {
        try {
            addFileStream(key, new FileInputStream(file), file.getName());
        } catch (FileNotFoundException e) {
            // A missing or unreadable file becomes an unchecked IllegalArgumentException that
            // names the file.
            throw new IllegalArgumentException("Cannot open file: " + file, e);
        }

    }

    public void addFileStream(String key, InputStream stream, String fileName) {
        String contentType = null;

        try {
            // The text after the last dot is looked up as an UploadManager.TYPE constant, and the
            // lookup is case-sensitive. For example, "photo.jpg" looks up "jpg", and a name
            // without a dot looks up the whole name. An unmatched lookup falls back to
            // application/octet-stream. fileName must not be null.
            contentType = UploadManager.TYPE.valueOf(fileName.substring(fileName.lastIndexOf(".") + 1)).getMeteType();
        } catch (IllegalArgumentException e) {
            contentType = "application/octet-stream";
        }
        addTypedStream(key, stream, fileName, contentType);
    }

    public void addTypedStream(String key, InputStream stream, String fileName, String mime) {
        // A null key or stream adds nothing.
        if (key != null && stream != null) {
            files.put(key, new FilePart(stream, fileName, mime));

            partCount += 1;
        }
    }

    public HttpEntity build() {
        // Returns null when no field or file was added.
        if (!files.isEmpty() || !headers.isEmpty()) {
            MultipartEntity entity = new MultipartEntity();

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), ContentType.create("text/plain", Consts.UTF_8)));
            }

            int curPartNumber = 0;
            int lastPart = files.entrySet().size() - 1;

            // ConcurrentHashMap iteration order is unspecified, so parts may not appear in the
            // order they were added.
            for (Map.Entry<String, FilePart> entry : files.entrySet()) {
                FilePart value = entry.getValue();
                if (value.stream != null) {
                    boolean isLast = (curPartNumber == lastPart);

                    if (value.contentType != null) {
                        entity.addPart(entry.getKey(), new InputStreamBody(value.stream, ContentType.create(value.contentType), value.getFileName()));
                    } else {
                        entity.addPart(entry.getKey(), new InputStreamBody(value.stream, value.getFileName()));
                    }
                }
                curPartNumber += 1;
            }
            return entity;
        } else {
            return null;
        }
    }

    static class FilePart {
        public InputStream stream;
        public String fileName;
        public String contentType;

        public FilePart(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName() {
            // A null name is sent as "nofilename".
            return (fileName != null) ? fileName : "nofilename";
        }

    }

}
