package wow.funny.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AdServer;
import wow.funny.AppHost;
import wow.funny.ProxyActivity;
import wow.funny.adapter.DownloadListAdapter;
import wow.funny.adapter.ThumbnailHandler;
import wow.funny.model.BookItem;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * A book's chapter list loads five chapters per page, keeps its cover on storage and downloads
 * chapters through the service.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListTest {
	private AdServer server;
	private Application app;
	private ProxyActivity activity;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startDevice();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		BookItem book = new BookItem();
		book.bookId = 9001;
		book.name = "The Lighthouse Keeper";
		book.coverUrl = server.getBaseUrl() + "/files/cover.png";
		Intent intent = ProxyActivity.createIntent(app, book, 1, 0);
		activity = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
		// Five is one full page of chapters.
		AppHost.waitFor(() -> count() == 5);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private BookListView list() {
		return AppHost.find(activity.getWindow().getDecorView(), BookListView.class);
	}

	private int count() {
		// The footer is counted too.
		return list() == null ? 0 : list().getAdapter().getCount() - 1;
	}

	@Test
	public void listShowsCoverAndPagesUntilTheLast() throws Exception {
		View root = activity.getWindow().getDecorView();
		assertTrue(AppHost.findText(root, "The Lighthouse Keeper") != null);
		assertTrue(new File(Environment.getExternalStorageDirectory(), Constants.BOOK_DIR + "9001/" + Constants.COVER_FILE).exists());
		// pageCount is the ceiling of chapters over five: 12 chapters give (12 + 4) / 5 = 3.
		assertEquals(3, AppUtils.getPageCount(app));

		// Reaching the end loads the next page once; a failed page waits for a tap on the footer.
		String url = AppUtils.getServerUrl(app);
		// With the "/down" prefix the server answers 404 for the list, so this page fails.
		AppUtils.getPreferences(app).edit().putString(AppUtils.KEY_SERVER_URL, url + "/down").commit();
		list().setSelection(4);
		// A fixed second, rather than a condition, shows that the failed page is not retried on
		// its own: only one /down/list request is made.
		long end = System.currentTimeMillis() + 1000;
		AppHost.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/down/list")).count());
		AppUtils.getPreferences(app).edit().putString(AppUtils.KEY_SERVER_URL, url).commit();
		list().footerText.performClick();
		// The footer tap retries with the restored URL, and two pages make 10.
		AppHost.waitFor(() -> count() == 10);
		// The footer stays visible while a page remains unloaded.
		assertEquals(View.VISIBLE, list().footerText.getVisibility());
		// A cover that arrives while its row is out of sight goes to no other row's button.
		list().setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		Message cover = new Message();
		cover.getData().putInt(Constants.KEY_ID, 5);
		cover.getData().putString(Constants.KEY_PATH, new File(Environment.getExternalStorageDirectory(), Constants.BOOK_DIR + "9001/" + Constants.COVER_FILE).getPath());
		// getAdapter returns the HeaderViewListAdapter that adds the footer. The handler needs the
		// wrapped adapter.
		new ThumbnailHandler((DownloadListAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter(), null).handleMessage(cover);
		list().setSelection(9);
		AppHost.waitFor(() -> count() == 12);
		// The last page brings 5 + 5 + 2 = 12, and the footer is then hidden.
		assertEquals(View.GONE, list().footerText.getVisibility());
		assertTrue(server.requests().contains("/list?book=9001&page=2"));
	}

	@Test
	public void itemDownloadsThroughTheServiceThenOpens() throws Exception {
		// A failed download shows as failed; a second tap follows the new download, not the old.
		AppHost.setNetwork(null);
		list().performItemClick(list().getChildAt(0), 0, 0);
		DownloadPanel failed = (DownloadPanel) ShadowDialog.getLatestDialog();
		AppHost.waitFor(() -> AppHost.findText(failed.getWindow().getDecorView(), Constants.DOWNLOAD_FAILED + "Chapter 1: The Letter") != null);
		AppHost.setNetwork("WIFI");
		list().performItemClick(list().getChildAt(0), 0, 0);
		// State 1 is running and 2 is done, as waited for below.
		assertEquals(1, AppUtils.getDownloadState(app, 900101));
		DownloadPanel panel = (DownloadPanel) ShadowDialog.getLatestDialog();
		AppHost.waitFor(() -> AppUtils.getDownloadState(app, 900101) == 2
				&& AppHost.findText(panel.getWindow().getDecorView(), Constants.DOWNLOAD_DONE + "Chapter 1: The Letter") != null);
		String path = Environment.getExternalStorageDirectory() + "/" + Constants.BOOK_DIR + "900101/900101.txt";
		assertTrue(new File(path).exists());

		// Done: a tap on the panel opens it, as the downloaded row does.
		AppHost.findText(panel.getWindow().getDecorView(), Constants.DOWNLOAD_DONE + "Chapter 1: The Letter").performClick();
		assertEquals(Uri.fromFile(new File(path)), shadowOf(app).getNextStartedActivity().getData());
		assertEquals(Constants.MSG_OPENING + "Chapter 1: The Letter...", ShadowToast.getTextOfLatestToast());
		list().performItemClick(list().getChildAt(0), 0, 0);
		assertEquals(Uri.fromFile(new File(path)), shadowOf(app).getNextStartedActivity().getData());
		// Tapping a downloaded row opens the file and brings up the same panel, not a new dialog.
		assertTrue(ShadowDialog.getLatestDialog() == panel);

		// Back on a download panel ends the activity stack.
		list().performItemClick(list().getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getButtonOfAnItemDownloadsIt() throws Exception {
		AppHost.find(list().getChildAt(1), Button.class).performClick();
		AppHost.waitFor(() -> AppUtils.getDownloadState(app, 900102) == 2);
		assertTrue(new File(Environment.getExternalStorageDirectory(), Constants.BOOK_DIR + "900102/900102.txt").exists());
		AppHost.find(list().getChildAt(1), Button.class).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}
}
