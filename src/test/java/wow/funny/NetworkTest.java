package wow.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wow.funny.detail.DetailView;
import wow.funny.model.NetworkUtil;
import wow.funny.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void clientFollowsTheNetwork() {
		AppHost.setNetwork(null);
		// With no network there is no client, so callers must handle null.
		assertNull(NetworkUtil.createHttpClient(app));
		assertFalse(NetworkUtil.isWifiAvailable(app));

		AppHost.setNetwork("WIFI");
		HttpClient client = NetworkUtil.createHttpClient(app);
		// "http.route.default-proxy" is the Apache HttpClient default-proxy parameter. A null
		// value means a direct connection.
		assertNull(client.getParams().getParameter("http.route.default-proxy"));
		assertTrue(NetworkUtil.isWifiAvailable(app));

		// A mobile network's type name is only MOBILE; its access point tells WAP apart.
		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", "cmnet");
		assertNull(NetworkUtil.createHttpClient(app).getParams().getParameter("http.route.default-proxy"));
		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", Constants.WAP_TYPE_PRIMARY);
		// Each WAP access point gets its own proxy host.
		HttpHost proxy = (HttpHost) NetworkUtil.createHttpClient(app).getParams().getParameter("http.route.default-proxy");
		assertEquals(Constants.DEFAULT_PROXY_HOST, proxy.getHostName());
		AppHost.setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE", Constants.ALT_PROXY_NETWORK_TYPE);
		proxy = (HttpHost) NetworkUtil.createHttpClient(app).getParams().getParameter("http.route.default-proxy");
		assertEquals(Constants.ALT_PROXY_HOST, proxy.getHostName());
	}

	@Test
	public void linkInTheDetailPageOpensTheBrowser() {
		ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
		DetailView detail = new DetailView(activity);
		WebView web = AppHost.find(detail, WebView.class);
		// Returning true means the WebView does not load the link itself. It is handed to an
		// ACTION_VIEW intent instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/web/1.html"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/web/1.html"), opened.getData());
	}
}
