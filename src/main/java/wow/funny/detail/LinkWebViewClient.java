package wow.funny.detail;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import wow.funny.model.NetworkUtil;

/**
 * A link tapped in the page opens in the browser.
 */
class LinkWebViewClient extends WebViewClient {
	final DetailView view;

	LinkWebViewClient(DetailView view) {
		this.view = view;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		NetworkUtil.openUrl(view.context, url);
		// Returning true keeps the web view from loading the link itself.
		return true;
	}
}
