package unnamed;

import com.jaltavia.loader.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public class MultipartRequest<Result> extends JsonRequest<Result> {
    private MultipartBuilder multipartBuilder = null;
    private HttpEntity entity = null;

    public MultipartRequest(ImageRequest<?, ?, Result> task, Request.Listener<Result> listener,
                            MultipartBuilder builder) {
        super(task, listener);
        multipartBuilder = builder;
        setRetryPolicy(new DefaultRetryPolicy(6000, 2, 1.5f));
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (multipartBuilder != null) {
            entity = multipartBuilder.build();
            try {
                entity.writeTo(baos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return baos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

}
