package unnamed;

import android.support.v4.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.BlockChainBean;

/**
 * Fetches the block chain quotes of the block channel's header; when they arrive the header is
 * told to redraw.
 */
public class BlockChainLoader {

    static final String BLOCK_CHAIN_URL = "https://api.news.example/finance/blockchain?channel=%s";

    public static void load(final Fragment fragment, String channelId, final HeaderAdapter adapter) {
        if (fragment == null || adapter == null) {
            return;
        }
        String url = String.format(BLOCK_CHAIN_URL, UrlEncodeUtil.encodeOrEmpty(channelId));
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest<String, RequestCallback<BlockChainBean>, BlockChainBean>(url,
                new RequestCallback<BlockChainBean>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, BlockChainBean> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, BlockChainBean> request) {
                        if (request.getResult() != null && fragment.isAdded()) {
                            adapter.notifyDataChanged();
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, BlockChainBean> request) {
                    }
                }, BlockChainBean.class, ApiUrls.blockChainParser(), 257));
    }
}
