package wow.funny.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AdServer;
import wow.funny.AppHost;
import wow.funny.ProxyActivity;
import wow.funny.ui.MediaDetailView;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * Covers opening a row's page. An app row and a book row open different detail views, and the page
 * slides in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemPageTest {
	private AdServer server;
	private Application app;
	private ProxyActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startDevice();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
		// Eight rows make the first page.
		AppHost.waitFor(() -> list() != null && list().getCount() == 8);
		// The first page has slid aside before a user taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ListView list() {
		return AppHost.find(activity.getWindow().getDecorView(), LoadMoreListView.class);
	}

	private List<String> texts() {
		List<String> texts = new ArrayList<String>();
		AppHost.collectTexts(activity.page.view, texts);
		return texts;
	}

	private DownloadView tap(int position) throws Exception {
		list().performItemClick(list().getChildAt(position), position, position);
		// slideState 0 is the page fully shown. The date line differs between an app page and a
		// book page, so either one counts as loaded.
		AppHost.waitFor(() -> activity.page != null && activity.page.slideState == 0 && (texts().contains(Constants.DATE_PREFIX + "2024-03-02")
				|| texts().contains(Constants.LABEL_DATE + "2023-11-20")));
		return activity.page;
	}

	@Test
	public void rowOpensItsPageAndTheCloseButtonSlidesBack() throws Exception {
		DownloadView page = tap(0);
		assertTrue(page.detail instanceof DetailView);
		assertEquals(0, page.slideState);
		assertTrue(texts().contains("Pocket Weather"));
		assertTrue(texts().contains(Constants.SIZE_PREFIX + "2.29M"));
		assertTrue(texts().contains(Constants.COUNT_PREFIX + "15200"));
		// The click is recorded and reported.
		AppHost.waitFor(() -> server.reports().size() == 1);
		assertTrue(server.reports().get(0).contains("\"id\":101"));

		// Related apps with their icons.
		DetailView detail = (DetailView) page.detail;
		AppHost.waitFor(() -> new File(AppUtils.buildFilePath(app, Constants.ICON_FILE_NAME, 102)).exists());
		// The server sends at most three related items, leaving out the item itself.
		assertEquals(3, AppHost.find(detail, wow.funny.ui.ExpandedListView.class).getCount());

		// Screenshots replace their placeholders; a tap opens the gallery, back closes it.
		AppHost.waitFor(() -> detail.fullscreenGallery.getAdapter().getItem(0) != detail.fullscreenGallery.getAdapter().getItem(1));
		ThumbnailRowLayout thumbs = AppHost.find(detail, ThumbnailRowLayout.class);
		((android.view.ViewGroup) thumbs.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, detail.fullscreenGallery.getVisibility());
		assertEquals(1, detail.fullscreenGallery.getSelectedItemPosition());
		activity.onBackPressed();
		assertEquals(View.GONE, detail.fullscreenGallery.getVisibility());
		// The first back only closes the gallery.
		assertFalse(activity.isFinishing());

		// The description expands and collapses.
		detail.descriptionView.performClick();
		// Expanded, the description allows 1000 lines; collapsed, it allows 5.
		assertEquals(1000, detail.descriptionView.getMaxLines());
		detail.expandIcon.performClick();
		assertEquals(5, detail.descriptionView.getMaxLines());

		// The view tagged 25 must be laid out to take a tap. After it, the page slides away (state
		// 2) and the next back finishes the activity.
		assertTrue(detail.findViewWithTag(25).getWidth() > 0);
		detail.findViewWithTag(25).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, page.slideState);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bookRowOpensMediaPageAndBackSlidesIt() throws Exception {
		DownloadView page = tap(2);
		assertTrue(page.detail instanceof MediaDetailView);
		assertTrue(texts().contains(Constants.LABEL_AUTHOR + "Books"));
		assertNotSame(null, page.detail.findViewWithTag(25));
		// A swipe in the full-screen gallery moves its pictures, not the page; back closes it.
		AppHost.waitFor(() -> AppHost.find(page.detail, ThumbnailRowLayout.class).getChildCount() > 0);
		((android.view.ViewGroup) AppHost.find(page.detail, ThumbnailRowLayout.class).getChildAt(0)).getChildAt(0).performClick();
		View screen = activity.getWindow().getDecorView();
		long time = android.os.SystemClock.uptimeMillis();
		// A drag from x 300 to 50 in 50-pixel steps, all with one event time. The gallery takes
		// it, so the page stays at state 0.
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 300, 0));
		for (int x = 250; x >= 50; x -= 50) {
			screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, page.slideState);
		// The first back closes the gallery. The second slides the page away without finishing the
		// activity.
		activity.onBackPressed();
		assertEquals(0, page.slideState);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, page.slideState);
		assertFalse(activity.isFinishing());
	}
}
