package unnamed;

import android.support.v4.app.Fragment;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Stock;
import com.tortemex.news2.bean.StockBean;

import java.util.ArrayList;

/**
 * Fetches the three stock indexes (Shanghai, Shenzhen, ChiNext) shown on top of the finance
 * channel and hands them to the channel's stock header.
 */
public class FinanceStockLoader {

    static final String STOCK_URL = "https://api.news.example/finance/stockindex?channel=%s";

    public static void load(final Fragment fragment, String channelId, final HeaderAdapter adapter) {
        if (fragment == null || !(adapter instanceof ChannelStockAdapter)) {
            return;
        }
        String url = String.format(STOCK_URL, UrlEncodeUtil.encodeOrEmpty(channelId));
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest<String, RequestCallback<StockBean>, StockBean>(url,
                new RequestCallback<StockBean>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, StockBean> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, StockBean> request) {
                        StockBean bean = request.getResult();
                        if (bean == null || !fragment.isAdded()) {
                            return;
                        }
                        ArrayList<Stock> stocks = new ArrayList<Stock>();
                        addStock(stocks, bean.getSHzs());
                        addStock(stocks, bean.getSZzs());
                        addStock(stocks, bean.getCYbz());
                        ((ChannelStockAdapter) adapter).setStocks(stocks);
                        adapter.notifyDataChanged();
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, StockBean> request) {
                    }
                }, StockBean.class, ApiUrls.stockParser(), 257));
    }

    private static void addStock(ArrayList<Stock> stocks, Stock stock) {
        if (stock != null) {
            stocks.add(stock);
        }
    }
}
