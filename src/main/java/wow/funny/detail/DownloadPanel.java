package wow.funny.detail;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import wow.funny.ReportService;
import wow.funny.download.DownloadRequest;
import wow.funny.download.NotificationUtil;
import wow.funny.model.BookItem;
import wow.funny.ui.ActivityDialog;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * Follows the download of a book's item; once it is done a tap opens it.
 */
public class DownloadPanel extends ActivityDialog implements Runnable, View.OnClickListener {
	private BookItem item;
	private DownloadRequest request;
	/**
	 * An earlier failed or finished download of the item, which the service replaces with a new one.
	 */
	private DownloadRequest stale;
	private ProgressBar progressBar;
	private TextView statusText;
	private AdapterView.OnItemClickListener listener;
	private Handler handler = new Handler();

	public DownloadPanel(Activity activity, BookItem item) {
		super(activity);
		this.item = item;
		request = ReportService.createBookRequest(activity, item.bookId);
		NotificationUtil util = NotificationUtil.getInstance();
		// There is no earlier download to find until NotificationUtil exists.
		stale = util == null ? null : util.findRequest(request);
		// A download still running is followed, not treated as stale.
		if (stale != null && stale.getState() < DownloadRequest.STATE_DONE) {
			stale = null;
		}
		setTitle(item.title);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = AppUtils.dpToPx(activity, 10);
		layout.setPadding(padding, padding, padding, padding);
		statusText = new TextView(activity);
		statusText.setText(Constants.DOWNLOADING + item.title);
		statusText.setOnClickListener(this);
		layout.addView(statusText);
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		layout.addView(progressBar);
		setContentView(layout);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Mode 1 shows the panel and follows the download.
	 */
	public void setMode(int mode) {
		if (mode == 1) {
			show();
			handler.post(this);
		}
	}

	public void run() {
		NotificationUtil util = NotificationUtil.getInstance();
		DownloadRequest current = util == null ? null : util.findRequest(request);
		// The same object as at opening is an old result, so the panel keeps waiting for a new
		// request.
		if (current == stale) {
			current = null;
		}
		if (current != null && current.getState() == DownloadRequest.STATE_DONE) {
			item.downloaded = true;
			item.filePath = current.getPath();
			progressBar.setProgress(100);
			statusText.setText(Constants.DOWNLOAD_DONE + item.title);
			return;
		}
		if (current != null && current.getState() == DownloadRequest.STATE_FAILED) {
			statusText.setText(Constants.DOWNLOAD_FAILED + item.title);
			return;
		}
		if (current != null) {
			progressBar.setProgress(current.getProgress());
		}
		// Polls every 300 ms until the download is done or has failed. onStop removes the pending
		// poll.
		handler.postDelayed(this, 300);
	}

	/**
	 * A tap on a finished download opens the item as a tap on its row does.
	 */
	public void onClick(View v) {
		if (item.downloaded && listener != null) {
			dismiss();
			// item.index is the row's position, so the listener gets a row tap's position and id,
			// with a null parent.
			listener.onItemClick(null, v, item.index, item.id);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(this);
	}
}
