package wow.funny.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import wow.funny.model.NetworkUtil;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * Knows the started downloads and shows the progress of file downloads (kind 1).
 */
public class NotificationUtil {
	/**
	 * Null until createInstance; getInstance returns null before that.
	 */
	private static NotificationUtil instance;
	Context context;
	private List requests = new ArrayList();

	private NotificationUtil(Context context) {
		this.context = context;
	}

	public static NotificationUtil getInstance() {
		return instance;
	}

	public static synchronized NotificationUtil createInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, not the one passed in.
			instance = new NotificationUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The known request for the same URL and file, or null.
	 */
	public synchronized DownloadRequest findRequest(DownloadRequest request) {
		for (Object o : requests) {
			DownloadRequest r = (DownloadRequest) o;
			if (r.getUrl().equals(request.getUrl()) && r.getPath().equals(request.getPath())) {
				return r;
			}
		}
		return null;
	}

	synchronized void addRequest(DownloadRequest request) {
		DownloadRequest old = findRequest(request);
		if (old != null) {
			requests.remove(old);
		}
		requests.add(request);
	}

	void showProgress(DownloadRequest request) {
		// Images (kind 0) never show a notification.
		if (request.getKind() != 1) {
			return;
		}
		int state = request.getState();
		// Without a title, the part of the URL after its last slash is shown.
		String title = request.getTitle() == null ? AppUtils.fileNameFromUrl(request.getUrl()) : request.getTitle();
		// The same path gives the same number, so every update replaces one notification. The mask
		// keeps it between 0 and 99,999; a hash of -5 masks to 2,147,483,643, which gives 83,643.
		int number = (request.getPath().hashCode() & 0x7fffffff) % 100000;
		if (state == DownloadRequest.STATE_DONE) {
			// When done, a tap opens the file and clears the notification.
			NetworkUtil.showNotification(context, android.R.drawable.stat_sys_download_done, title, number,
					Notification.FLAG_AUTO_CANCEL, AppUtils.fileIntent(request.getPath()), Constants.DOWNLOAD_DONE + title, -1);
		} else if (state == DownloadRequest.STATE_FAILED) {
			NetworkUtil.showNotification(context, android.R.drawable.stat_notify_error, title, number,
					Notification.FLAG_AUTO_CANCEL, new Intent(), Constants.DOWNLOAD_FAILED + title, -1);
		} else {
			// Ongoing while running, so it cannot be swiped away.
			NetworkUtil.showNotification(context, android.R.drawable.stat_sys_download, title, number,
					Notification.FLAG_ONGOING_EVENT, new Intent(), Constants.DOWNLOADING + title, request.getProgress());
		}
	}
}
