package wow.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
import wow.funny.download.DownloadRequest;
import wow.funny.model.NetworkUtil;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * Covers downloads: a row's button fetches the file and a second click opens it. A request for a
 * path already downloading only reports its state, and a failed download leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private AdServer server;
	private Application app;
	private NotificationManager manager;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startDevice();
		app = RuntimeEnvironment.getApplication();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Starting the application queues its service. Clearing it here means the test begins with
		// no started service.
		shadowOf(app).clearStartedServices();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Joins the text of every posted notification into one string, so a check can match a prefix
	 * plus a name in any of them. A notification without text adds "null".
	 */
	private String notificationText() {
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return texts.toString();
	}

	@Test
	public void rowButtonDownloadsTheFileThenOpensIt() throws Exception {
		ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
		AppHost.waitFor(() -> WallTest.list(activity) != null && WallTest.list(activity).getChildCount() > 0);
		ListView list = WallTest.list(activity);
		AppHost.find(list.getChildAt(0), Button.class).performClick();

		String path = AppUtils.buildFilePath(app, "101.apk", 101);
		AppHost.waitFor(() -> new File(path).exists() && notificationText().contains(Constants.DOWNLOAD_DONE + "Pocket Weather"));
		// 49152 is 48 × 1024, the item file size that AdServer sends.
		assertEquals(49152, new File(path).length());
		// The click is recorded and sent.
		AppHost.waitFor(() -> server.reports().size() == 1);
		assertTrue(server.reports().get(0).contains("\"kind\":2"));

		// The file now exists, so the same button starts a view intent instead of a second
		// download.
		AppHost.find(list.getChildAt(0), Button.class).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.fromFile(new File(path)), opened.getData());
	}

	@Test
	public void runningRequestOnlyReportsItsStateAndAFailureCanRestart() throws Exception {
		// This socket accepts one connection and never answers, so the first request stays running
		// until that connection is closed.
		final ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		final List<Socket> accepted = new ArrayList<Socket>();
		new Thread(() -> {
			try {
				accepted.add(silent.accept());
			} catch (Exception e) {
				// closed
			}
		}).start();
		String url = "http://127.0.0.1:" + silent.getLocalPort() + "/item/5.apk";
		String path = AppUtils.buildFilePath(app, "5.apk", 5);
		DownloadRequest first = new DownloadRequest(url, path, 1);
		NetworkUtil.executeRequest(app, first, null);
		assertEquals(DownloadRequest.STATE_RUNNING, first.getState());

		final List<Integer> states = new ArrayList<Integer>();
		DownloadRequest second = new DownloadRequest(url, path, 1);
		// States of the first request are recorded as they are and any other request's states are
		// negated. A positive RUNNING at index 0 shows that the second request was answered with
		// the first one's state.
		NetworkUtil.executeRequest(app, second, (request, state) -> states.add(request == first ? state : -state));
		assertEquals(DownloadRequest.STATE_NEW, second.getState());
		assertEquals(DownloadRequest.STATE_RUNNING, (int) states.get(0));

		// The connection drops: the download fails and leaves no file.
		AppHost.waitFor(() -> accepted.size() == 1);
		// Closing the accepted connection while the download is reading makes it fail partway.
		accepted.get(0).close();
		silent.close();
		AppHost.waitFor(() -> states.contains(DownloadRequest.STATE_FAILED));
		assertEquals(DownloadRequest.STATE_FAILED, first.getState());
		assertFalse(new File(path).exists());
		assertTrue(notificationText().contains(Constants.DOWNLOAD_FAILED));

		// A finished request is started afresh.
		DownloadRequest third = new DownloadRequest(url, path, 1);
		NetworkUtil.executeRequest(app, third, null);
		// After the failure, a new request for the same path is started, not merged with the old
		// one.
		assertTrue(third.getState() != DownloadRequest.STATE_NEW);
	}
}
