package unnamed;

import com.jaltavia.loader.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * A POST whose body is multipart/form-data built from UploadParams (files and text fields); the
 * answer is parsed like a JsonRequest's, with the task's parser.
 */
public class UploadRequest<Result> extends JsonRequest<Result> {

    private static final String LINE_END = "\r\n";

    private final UploadParams params;
    private final String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");

    public UploadRequest(ImageRequest<?, ?, Result> task, Request.Listener<Result> listener, UploadParams params) {
        super(task, listener);
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> part : params.getParts().entrySet()) {
                    out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                    Object value = part.getValue();
                    if (value instanceof File) {
                        File file = (File) value;
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        out.write(("Content-Disposition: form-data; name=\"" + part.getKey()
                                + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                        out.write(("Content-Type: " + (type == null ? "application/octet-stream" : type)
                                + LINE_END + LINE_END).getBytes("UTF-8"));
                        copy(file, out);
                    } else {
                        out.write(("Content-Disposition: form-data; name=\"" + part.getKey() + "\""
                                + LINE_END + LINE_END).getBytes("UTF-8"));
                        out.write(String.valueOf(value).getBytes("UTF-8"));
                    }
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }
}
