package wow.funny.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import wow.funny.download.DownloadListener;
import wow.funny.download.DownloadRequest;
import wow.funny.util.Constants;

/**
 * Tells a handler, on its own thread, which request (by tag) finished and where its file is.
 */
public class DownloadNotifier implements DownloadListener {
	Context context;
	BookItem item;
	private Handler handler;

	public DownloadNotifier(Context context, BookItem item, Handler handler) {
		this.context = context;
		this.item = item;
		this.handler = handler;
	}

	public void onStateChanged(DownloadRequest request, int state) {
		// Only completion is sent; failures and progress steps are dropped.
		if (state != DownloadRequest.STATE_DONE) {
			return;
		}
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		// The request's tag must be an Integer, or the cast throws.
		b.putInt(Constants.KEY_ID, ((Integer) request.getTag()).intValue());
		b.putString(Constants.KEY_PATH, request.getPath());
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
