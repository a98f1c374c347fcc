/*
 * Shows stock index cells in a channel list header, one per Stock, with the title and index parsed
 * as HTML. Cell widths and margins depend on the position, and the ratio text depends on the
 * channel id given to the constructor. setStocks replaces the list, and onDestroy empties it and
 * drops it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Stock;
import com.tortemex.news2.channel.manager.ChannelId;

import java.util.ArrayList;

/**
 * 股票指数适配器
 */
public class ChannelStockAdapter extends BaseHeaderAdapter {
	private Context context;
	private ArrayList<Stock> stocks = new ArrayList<>();
	private String channelId;

	public ChannelStockAdapter(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
	}

	public void setStocks(ArrayList<Stock> stocks) {
		// The list is stored as given, not copied, so later changes made by the caller show up
		// here.
		this.stocks = stocks;
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.channel_list_stock_item, parent, false);
		}
		LinearLayout headLayout = (LinearLayout) convertView.findViewById(R.id.head_conver);
		LinearLayout weightLayout = (LinearLayout) convertView
				.findViewById(R.id.weight_layout);
		TextView title1 = (TextView) convertView.findViewById(R.id.header_title_1);
		TextView content1 = (TextView) convertView.findViewById(R.id.header_content_1);
		TextView radio1 = (TextView) convertView.findViewById(R.id.header_radio_1);

		LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headLayout
				.getLayoutParams();
		LinearLayout.LayoutParams weightParams = (LinearLayout.LayoutParams) weightLayout
				.getLayoutParams();
		// Weights 0.36, 0.34 and 0.30 sum to 1, so three cells fill the row with the first a
		// little wider. The first cell uses its own left margin, and the third also gets a right
		// margin. Positions past 2 keep whatever params the reused cell had.
		switch (position) {
		case 0:
			weightParams.weight = (float) 0.36;
			headParams.leftMargin = (int) context.getResources().getDimension(
					R.dimen.stock_1_margin_left);
			break;
		case 1:
			weightParams.weight = (float) 0.34;
			headParams.leftMargin = (int) context.getResources().getDimension(
					R.dimen.stock_margin_left);
			break;
		case 2:
			weightParams.weight = (float) 0.30;
			headParams.leftMargin = (int) context.getResources().getDimension(
					R.dimen.stock_margin_left);
			headParams.rightMargin = (int) context.getResources()
					.getDimension(R.dimen.stock_margin_left);
			break;
		}
		final Stock stock = stocks.get(position);
		// setBackground exists from API 16 (JELLY_BEAN); older devices clear the background with
		// the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			headLayout.setBackground(null);
		} else {
			headLayout.setBackgroundDrawable(null);
		}
		// Html.fromHtml renders the markup and entities in the stock text.
		title1.setText(Html.fromHtml(stock.getTitle()));
		content1.setText(Html.fromHtml(stock.getIndex()));
		// Ratio text is set only for finance and block channels. Finance joins odds and percent
		// with two non-breaking spaces, e.g. "+1.2&nbsp;&nbsp;0.5%" renders as "+1.2  0.5%".
		if (!TextUtils.isEmpty(channelId)) {
			if (ChannelId.finance.toString().equals(channelId)) {
				radio1.setText(Html.fromHtml(stock.getOdds()
						+ "&nbsp;&nbsp;" + stock.getPrecent()));
			} else if (ChannelId.block.toString().equals(channelId)) {
				radio1.setText(Html.fromHtml(stock.getPrecent()));
			}
		}

		return convertView;
	}

	@Override
	public void onDestroy() {
		// Clears the list in place before dropping the reference, which also empties a list the
		// caller may still hold.
		if (stocks != null) {
			stocks.clear();
			stocks = null;
		}
	}

	@Override
	public void onResume() {

	}
}
