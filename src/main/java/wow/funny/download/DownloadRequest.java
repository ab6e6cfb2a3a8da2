package wow.funny.download;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import wow.funny.model.NetworkUtil;

/**
 * Downloads one URL to a file on its own thread. Kind 1 is a file shown with a progress
 * notification; kind 0 (images) downloads silently.
 */
public class DownloadRequest implements Runnable {
	/**
	 * A request never goes back to NEW once started.
	 */
	public static final int STATE_NEW = 0;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_DONE = 4;
	public static final int STATE_FAILED = 5;

	private String url;
	private String path;
	private int kind;
	private Object tag;
	/**
	 * Volatile because the download thread writes these and other threads read them.
	 */
	private volatile int state = STATE_NEW;
	private volatile int progress;
	private volatile DownloadListener listener;
	private String title;

	public DownloadRequest(String url, String path, int kind) {
		this.url = url;
		this.path = path;
		this.kind = kind;
	}

	public void start() {
		// Registered before the thread starts, so findRequest sees it at once. It replaces an
		// older request for the same URL and path.
		NotificationUtil.getInstance().addRequest(this);
		setState(STATE_RUNNING);
		new Thread(this).start();
	}

	/**
	 * Writes to a temporary file first, so the file at path exists only when complete.
	 */
	public void run() {
		HttpClient client = NetworkUtil.createHttpClient(NotificationUtil.getInstance().context);
		// Without a client the request fails and no file is touched.
		if (client == null) {
			setState(STATE_FAILED);
			return;
		}
		File file = new File(path);
		File tmp = new File(path + ".tmp");
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			// Any status but 200, or a response with no body, fails the download.
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				throw new Exception("HTTP " + response.getStatusLine().getStatusCode());
			}
			// May be -1 when the length is unknown. Then percent stays 0 until the end.
			long total = entity.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// For example, 2,500 of 10,000 bytes gives 25.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Only every fifth percent is reported, to keep notification updates few.
				if (percent / 5 != progress / 5) {
					progress = percent;
					setState(STATE_RUNNING);
				}
			}
			out.close();
			in.close();
			// A failed rename fails the download, and the temporary file is deleted.
			if (!tmp.renameTo(file)) {
				throw new Exception("cannot write " + path);
			}
			// Set to 100 even when the length was unknown.
			progress = 100;
			setState(STATE_DONE);
		} catch (Exception e) {
			tmp.delete();
			setState(STATE_FAILED);
		} finally {
			// Runs on success and on failure alike.
			client.getConnectionManager().shutdown();
		}
	}

	private void setState(int state) {
		this.state = state;
		// The notification is updated before the listener is told, each time.
		NotificationUtil.getInstance().showProgress(this);
		DownloadListener l = listener;
		if (l != null) {
			l.onStateChanged(this, state);
		}
	}

	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

	public int getKind() {
		return kind;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * The title shown in the progress notification.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
