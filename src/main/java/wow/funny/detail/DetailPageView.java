package wow.funny.detail;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wow.funny.ProxyActivity;
import wow.funny.ReportService;
import wow.funny.VManager;
import wow.funny.download.DownloadRequest;
import wow.funny.download.NotificationUtil;
import wow.funny.model.BookItem;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * The list of a book's items, loaded from the server page by page.
 */
public class DetailPageView {
	Activity activity;
	/**
	 * Changed only on the main thread, in the runnable loadPage posts, which also sets each item's
	 * index to its position.
	 */
	List<BookItem> items = new ArrayList<BookItem>();
	DownloadPanel downloadPanel;
	/**
	 * 0 until the list is built.
	 */
	int loadState = 0;
	ListPanel listPanel;
	private BookItem bookItem;
	private Handler handler = new Handler();

	public DetailPageView(Activity activity, BookItem bookItem) {
		this.activity = activity;
		this.bookItem = bookItem;
	}

	View buildView(boolean refresh) {
		ItemClickHandler clickHandler = new ItemClickHandler(this);
		((ProxyActivity) activity).itemClickListener = clickHandler;
		listPanel = new ListPanel(activity, clickHandler, bookItem, items, this);
		// From here on, each loaded page also refreshes listPanel.
		loadState = 1;
		if (refresh) {
			listPanel.refresh();
		}
		return listPanel;
	}

	/**
	 * Loads the page (0 is the first) off the main thread, then adds its items on it.
	 */
	public void startTask(final int page) {
		if (page == 0) {
			// Until the first page arrives, one page is due, so a failure leaves "load more" to retry.
			AppUtils.savePageState(activity, 0, 1);
		}
		new Thread(new Runnable() {
			public void run() {
				loadPage(page);
			}
		}).start();
	}

	void loadPage(int page) {
		if (page == 0) {
			// Only with the first page. run is called directly, so the cover is fetched on this
			// worker thread before the list request.
			saveCover();
		}
		final List<BookItem> loaded = new ArrayList<BookItem>();
		try {
			// A null answer throws here, so a failure adds no items and leaves the saved page
			// state as it was.
			JSONObject json = new JSONObject(VManager.request(activity, "/list?book=" + bookItem.bookId + "&page=" + page, null));
			JSONArray list = json.getJSONArray("items");
			for (int i = 0; i < list.length(); i++) {
				BookItem item = BookItem.fromJson(list.getJSONObject(i));
				// 2 is the state downloadItems saves when a download is done.
				item.downloaded = AppUtils.getDownloadState(activity, item.bookId) == 2;
				item.filePath = ReportService.createBookRequest(activity, item.bookId).getPath();
				loaded.add(item);
			}
			// Saved only after every item has parsed. For example, page 0 of 3 saves current page
			// 1 and page count 3.
			AppUtils.savePageState(activity, page + 1, json.getInt("pageCount"));
		} catch (Exception e) {
			// A partly parsed page is dropped, not shown.
			loaded.clear();
		}
		handler.post(new Runnable() {
			public void run() {
				for (BookItem item : loaded) {
					item.index = items.size();
					items.add(item);
				}
				if (loadState != 0) {
					listPanel.refresh();
				}
			}
		});
		// Posted after the items runnable, so it runs once the items are added.
		handler.post(new PageLoadRunnable(this));
	}

	/**
	 * The header's cover, saved where ListPanel reads it.
	 */
	private void saveCover() {
		String path = Environment.getExternalStorageDirectory() + "/" + Constants.BOOK_DIR + bookItem.bookId + "/"
				+ Constants.COVER_FILE;
		if (bookItem.coverUrl != null && bookItem.coverUrl.length() > 0 && !new File(path).exists()) {
			NotificationUtil.createInstance(activity);
			new DownloadRequest(bookItem.coverUrl, path, 0).run();
		}
	}
}
