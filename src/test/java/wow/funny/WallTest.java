package wow.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AdServer;
import wow.funny.detail.LoadMoreListView;
import wow.funny.model.BookItem;
import wow.funny.model.NotificationHelper;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * The wall lists a channel's items eight to a page and asks for the next page when the list
 * reaches its end.
 */
@RunWith(RobolectricTestRunner.class)
public class WallTest {
	private AdServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startDevice();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ProxyActivity open(int channel) {
		Intent intent = new Intent(app, ProxyActivity.class).putExtra(Constants.EXTRA_CHANNEL, channel);
		return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
	}

	/**
	 * Shared with DownloadTest. It is null until the list has been added to the window.
	 */
	static LoadMoreListView list(ProxyActivity activity) {
		return AppHost.find(activity.getWindow().getDecorView(), LoadMoreListView.class);
	}

	static int count(ProxyActivity activity) {
		LoadMoreListView list = list(activity);
		// Returns 0 while there is no list or adapter, so waitFor conditions can poll before the
		// first page arrives.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private List<String> texts(ProxyActivity activity) {
		List<String> texts = new ArrayList<String>();
		AppHost.collectTexts(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	@Test
	public void wallShowsPagesAsTheListEnds() throws Exception {
		ProxyActivity activity = open(1);
		AppHost.waitFor(() -> count(activity) == 8 && texts(activity).contains("Pocket Weather"));
		assertTrue(server.requests().contains("/page?offset=0&mode=2&channel=1"));
		List<String> texts = texts(activity);
		assertEquals(Constants.TITLE_TEXT, texts.get(0));
		assertTrue(texts.contains("Pocket Weather"));

		// Row 7 is the last of the first page (rows 0–7). Reaching it asks for offset 8, and that
		// page holds four items, giving 12.
		list(activity).setSelection(7);
		AppHost.waitFor(() -> count(activity) == 12);
		assertTrue(server.requests().contains("/page?offset=8&mode=2&channel=1"));

		// Past the end an empty page changes nothing, and is asked for once.
		list(activity).setSelection(11);
		AppHost.waitFor(() -> server.requests().contains("/page?offset=12&mode=2&channel=1"));
		// The idle second gives a repeated request time to go out. Exactly three page requests are
		// expected, for offsets 0, 8 and 12.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.waitFor(() -> true);
		assertEquals(12, count(activity));
		int pages = 0;
		for (String request : server.requests()) {
			pages += request.startsWith("/page") ? 1 : 0;
		}
		assertEquals(3, pages);
	}

	@Test
	public void repeatedItemsAreSkipped() throws Exception {
		ProxyActivity activity = open(2);
		AppHost.waitFor(() -> count(activity) == 3);
		// Channel 2 already lists id 201, so delivering it with 999 adds only 999, at position 3.
		BookItem again = BookItem.fromJson(new JSONObject("{\"id\":201}"));
		BookItem fresh = BookItem.fromJson(new JSONObject("{\"id\":999}"));
		NotificationHelper.getInstance(app).deliver(new BookItem[] { again, fresh });
		AppHost.waitFor(() -> count(activity) == 4);
		assertEquals(999, ((BookItem) list(activity).getAdapter().getItem(3)).id);
	}

	@Test
	public void failedOrEmptyFirstAnswerShowsRetry() throws Exception {
		// Channel 5 has no items, so the first answer is an empty page.
		ProxyActivity empty = open(5);
		AppHost.waitFor(() -> texts(empty).contains(Constants.RETRY_TEXT));

		// Nothing listens on port 1 on loopback, so the request is expected to fail.
		AppUtils.getPreferences(app).edit().putString(AppUtils.KEY_SERVER_URL, "http://127.0.0.1:1").commit();
		ProxyActivity failed = open(1);
		AppHost.waitFor(() -> texts(failed).contains(Constants.RETRY_TEXT));

		// The URL is restored before Retry, and the retry loads the first page again (8 rows).
		AppUtils.getPreferences(app).edit().putString(AppUtils.KEY_SERVER_URL, server.getBaseUrl()).commit();
		AppHost.findText(failed.getWindow().getDecorView(), Constants.RETRY_TEXT).performClick();
		AppHost.waitFor(() -> count(failed) == 8);
	}
}
