/*
 * Runs on a background thread started by DownloadListAdapter.startLoading and requests one book
 * cover. The cover file is named after the last segment of the cover URL plus IMAGE_SUFFIX,
 * matching the name getView checks for. Completion is reported through a DownloadNotifier to the
 * handler it was given, which is a ThumbnailHandler.
 */
package wow.funny.adapter;

import android.os.Environment;
import android.os.Handler;

import wow.funny.model.BookItem;
import wow.funny.model.DownloadNotifier;
import wow.funny.model.NetworkUtil;
import wow.funny.download.DownloadRequest;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

class ThumbnailLoader implements Runnable {
    final BookItem item;
    final Handler handler;
    final DownloadListAdapter adapter;

    ThumbnailLoader(DownloadListAdapter adapter, BookItem item, Handler handler) {
        this.adapter = adapter;
        this.item = item;
        this.handler = handler;
    }

    public void run() {
        // When storage is not mounted, nothing is requested, but the item's name stays in
        // pendingNames, so getView will not try again.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String coverName = this.item.coverUrl.substring(this.item.coverUrl.lastIndexOf("/") + 1) + Constants.IMAGE_SUFFIX;
            DownloadRequest coverRequest = new DownloadRequest(this.item.coverUrl, AppUtils.buildFilePath(this.adapter.context, coverName, this.item.id), 0);
            // The tag carries the item id; ThumbnailHandler uses the id it receives to find the
            // row tagged "item"+id.
            coverRequest.setTag(Integer.valueOf(this.item.id));

            // Writes the adapter's shared field from this worker thread; each loader overwrites it
            // with its own notifier.
            adapter.downloader = new DownloadNotifier(adapter.context, this.item, this.handler);
            NetworkUtil.executeRequest(adapter.context, coverRequest, adapter.downloader);
        }
    }
}
