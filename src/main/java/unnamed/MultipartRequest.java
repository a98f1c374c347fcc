/*
 * JsonRequest that sends a multipart body from a MultipartBuilder, with its own retry policy
 * replacing the one JsonRequest sets.
 */
package unnamed;

import com.jaltavia.loader.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class MultipartRequest<Result> extends JsonRequest<Result> {
    private MultipartBuilder multipartBuilder = null;
    private HttpEntity entity = null;
    private byte[] body = null;

    public MultipartRequest(ImageRequest<?, ?, Result> task, Request.Listener<Result> listener,
                            MultipartBuilder builder) {
        super(task, listener);
        multipartBuilder = builder;
        setRetryPolicy(new DefaultRetryPolicy(6000, 2, 1.5f));
    }

    @Override
    public byte[] getBody() {
        // The body is built and serialised once and then cached; later calls return the same
        // bytes.
        if (body != null) {
            return body;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (multipartBuilder != null) {
            entity = multipartBuilder.build();
            try {
                entity.writeTo(baos);
            } catch (IOException e) {
                // getBody cannot throw checked exceptions, so a write failure comes out as
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        body = baos.toByteArray();
        return body;
    }

    @Override
    public String getBodyContentType() {
        // Depends on getBody having run first with a builder, because entity is only set there.
        return entity.getContentType().getValue();
    }

}
