/*
 * Routes link navigation and page-load events of the detail WebView to the host Handler. Links on
 * the same host as the document's recovery URL load in place, and other non-empty links go to the
 * handler as what code 2 with the URL. Page completion sends what code 3, delayed 1500 ms for
 * documents with a recovery URL and sent without delay otherwise.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.tortemex.news2.bean.DocUnit;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

@NBSInstrumented
public class DocDetailWebViewClient extends NBSWebViewClient {
	private Activity activity;
	private Handler handler;
	private DocUnit docUnit;

	public DocDetailWebViewClient(Activity activity, DocUnit docUnit, Handler handler) {
		this.docUnit = docUnit;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true means this client handled the URL; false lets the WebView load it itself,
		// which happens for an empty URL (after a toast) or when there is no handler.
		boolean overStatus = true;
		String recoveryUrl = docUnit.getMeta().getRecoveryurl();
		if(!TextUtils.isEmpty(recoveryUrl) && isSameHost(recoveryUrl, url)) {
			view.loadUrl(url);
			overStatus =  true;
		} else {
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(activity, "链接地址为空", Toast.LENGTH_SHORT).show();
				overStatus =  false;
			} else {
				if(handler == null) {
					overStatus =  false;
				} else {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = url;
					handler.sendMessage(msg);
					overStatus =  true;
				}
			}
		}
		return overStatus;
	}

	/**
	 * Compares hosts case-insensitively, so hosts "A.b" and "a.B" match; an empty url or a base
	 * URL without a host gives false.
	 */
	private static boolean isSameHost(String baseUrl, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String baseHost = Uri.parse(baseUrl).getHost();
		String host = Uri.parse(url).getHost();
		return !TextUtils.isEmpty(baseHost) && baseHost.equalsIgnoreCase(host);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		//页面加载完成后通知handler
		if(handler != null && docUnit != null && docUnit.getMeta() != null) {
			if(!TextUtils.isEmpty(docUnit.getMeta().getRecoveryurl())) {
				handler.sendEmptyMessageDelayed(3, 1500);			
			} else {
				handler.sendEmptyMessageDelayed(3, 0);
			}
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The handler parameter here is the SSL error handler, which shadows the field; cancelling
		// it stops any page with a certificate error from loading.
		handler.cancel();
	}
}
