/*
 * Builds the praise endpoint request: getUrl() joins id, lr_id, type and action as query
 * parameters onto the subscribe API base, then passes the result through UrlBuilder with the
 * context. The response is parsed by the tread/support parser into a TreadSupportResult.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.photo_text_live.entity.TreadSupportResult;

public class PraiseRequest extends BaseRequest<TreadSupportResult> {

    private Context context;
    private String lrId;
    private String type;
    private String id;
    /**
     * Sent as a number in the action parameter; it stays 0 unless changed.
     */
    private int action = 0;

    public PraiseRequest(Context context) {
        this.context = context;
    }

    @Override
    protected String getUrl() {
        // Context, lrId and type must all be set before the URL is requested, or an
        // IllegalStateException is thrown.
        if (null == lrId || null == type || null == context) {
            throw new IllegalStateException(getClass().getName() + " is not initialized completely!");
        }
        StringBuilder builder = new StringBuilder();
        builder.append(AppConfig.urlSubscribeApi)
                .append("praise")
                .append("?id=").append(id)
                .append("&lr_id=").append(lrId)
                .append("&type=").append(type)
                .append("&action=").append(action);
        return UrlBuilder.build(context, builder.toString());
    }

    @Override
    protected ResponseParser<TreadSupportResult> getParser() {
        return ApiUrls.treadSupportParser();
    }

    @Override
    protected Class<TreadSupportResult> getResultClass() {
        return TreadSupportResult.class;
    }
}
