package wow.funny;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import wow.funny.data.EventTracker;
import wow.funny.download.DownloadListener;
import wow.funny.download.DownloadRequest;
import wow.funny.model.BookItem;
import wow.funny.model.NetworkUtil;
import wow.funny.model.NotificationHelper;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * Carries out the commands that the screens send: 7 loads a page of items, 12 downloads the items
 * waiting for it, 13 reports the recorded events. The network work runs on its own thread.
 */
public class ReportService extends Service {
	/**
	 * Static and read from worker threads. loadPage copies it to a local first, so a concurrent
	 * setListener(null) cannot land between the check and the call.
	 */
	private static FinishCallback listener;

	public static void setListener(FinishCallback callback) {
		listener = callback;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (intent != null) {
			// Each command gets its own thread, so commands may run at the same time.
			new Thread(new Runnable() {
				public void run() {
					handleCommand(intent);
				}
			}).start();
		}
		// If the process is killed, the command is not redelivered.
		return START_NOT_STICKY;
	}

	void handleCommand(Intent intent) {
		// A missing command (default 0) or an unknown one does nothing.
		switch (intent.getIntExtra(Constants.EXTRA_COMMAND, 0)) {
		case 7:
			loadPage(intent.getIntExtra(Constants.EXTRA_OFFSET, 0), intent.getIntExtra(Constants.EXTRA_MODE, 2),
					intent.getIntExtra(Constants.EXTRA_CHANNEL, 1));
			break;
		case 12:
			downloadItems();
			break;
		case 13:
			sendReports();
			break;
		}
	}

	private void loadPage(int offset, int mode, int channel) {
		String answer = VManager.request(this, "/page?offset=" + offset + "&mode=" + mode + "&channel=" + channel, null);
		BookItem[] items = null;
		try {
			// A null answer (offline or failed request) also ends here, because new
			// JSONObject(null) throws.
			JSONArray list = new JSONObject(answer).getJSONArray("items");
			items = new BookItem[list.length()];
			for (int i = 0; i < items.length; i++) {
				items[i] = BookItem.fromJson(list.getJSONObject(i));
			}
		} catch (Exception e) {
			FinishCallback callback = listener;
			if (callback != null) {
				callback.onFinished();
			}
			return;
		}
		NotificationHelper.getInstance(this).deliver(items);
	}

	/**
	 * The request for an item of a book's list; the same URL and file wherever it is made.
	 */
	public static DownloadRequest createBookRequest(Context context, int bookId) {
		// Depends only on the server URL and bookId, so every caller derives the same URL and file
		// for a book. For example, bookId 42 gives the server URL followed by /book/42.txt.
		String url = AppUtils.getServerUrl(context) + "/book/" + bookId + ".txt";
		String path = Environment.getExternalStorageDirectory() + "/" + Constants.BOOK_DIR + bookId + "/"
				+ AppUtils.fileNameFromUrl(url);
		return new DownloadRequest(url, path, 1);
	}

	private void downloadItems() {
		// Books saved with download state 1. A finished download saves 2, which DetailPageView
		// reads as downloaded.
		for (Object id : AppUtils.findDownloads(this, 1)) {
			final int bookId = ((Integer) id).intValue();
			NetworkUtil.executeRequest(this, createBookRequest(this, bookId), new DownloadListener() {
				public void onStateChanged(DownloadRequest request, int state) {
					// Other states leave the saved state as it was.
					if (state == DownloadRequest.STATE_DONE) {
						AppUtils.saveDownloadState(getApplicationContext(), bookId, 2);
					}
				}
			});
		}
	}

	private void sendReports() {
		EventTracker tracker = EventTracker.getInstance();
		JSONArray events = tracker.getEvents(this);
		// With nothing recorded, no request is made.
		if (events.length() == 0) {
			return;
		}
		try {
			JSONObject body = new JSONObject().put("vid", VManager.getInstance(this).getVId(this)).put("events", events);
			if (VManager.request(this, "/report", body.toString().getBytes("UTF-8")) != null) {
				// Removes only as many as were sent. Events tracked while the request ran stay,
				// since trackEvent appends them at the end.
				tracker.removeEvents(this, events.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
