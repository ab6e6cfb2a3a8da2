package wow.funny.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import wow.funny.ProxyActivity;
import wow.funny.VManager;
import wow.funny.data.AppItem;
import wow.funny.download.DownloadRequest;
import wow.funny.model.BookItem;
import wow.funny.model.DownloadNotifier;
import wow.funny.model.NetworkUtil;
import wow.funny.ui.MediaDetailView;
import wow.funny.ui.PageItem;
import wow.funny.util.AppUtils;
import wow.funny.util.BitmapLoader;
import wow.funny.util.Constants;

/**
 * The page of one item, slid in over the wall: a book's in a MediaDetailView, an app's in a
 * DetailView, filled from the item and then from its detail on the server.
 */
public class DownloadView extends PageItem implements View.OnClickListener, AdapterView.OnItemClickListener {
	public BaseInfoLayout detail;
	private Context context;
	private BookItem item;
	private String webUrl;
	private List related = new ArrayList();
	/**
	 * Bound to the constructing thread, so the detail is shown on it.
	 */
	private Handler handler = new Handler();
	/**
	 * Puts each downloaded image in its place: tag -1 is the icon, others a screenshot's index.
	 */
	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			showImage(msg.getData().getInt(Constants.KEY_ID), msg.getData().getString(Constants.KEY_PATH));
		}
	};

	/**
	 * placeholderCount is the number of screenshot placeholders shown until the detail arrives.
	 */
	public DownloadView(Context context, BookItem item, int placeholderCount) {
		this.context = context;
		this.item = item;
		// A bookId above 0 picks the book layout. Any other value picks an app's layout.
		detail = item.bookId > 0 ? new MediaDetailView(context) : new DetailView(context);
		view = detail;
		detail.setClickListener(this);
		detail.setSelectListener(this);
		detail.setExpanded(false);
		detail.setTitle(item.title);
		detail.setSubtitle(item.subtitle);
		detail.setDescription(item.description);
		detail.setPlaceholderCount(placeholderCount);
		((ProxyActivity) context).page = this;
		loadDetail();
	}

	private void loadDetail() {
		detail.reset();
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = null;
				try {
					// A null answer makes the constructor throw, and showDetail then shows the
					// empty state.
					json = new JSONObject(VManager.request(context, "/detail?id=" + item.id, null));
				} catch (Exception e) {
					json = null;
				}
				final JSONObject answer = json;
				handler.post(new Runnable() {
					public void run() {
						showDetail(answer);
					}
				});
			}
		}).start();
	}

	void showDetail(JSONObject json) {
		if (json == null) {
			detail.showEmpty();
			return;
		}
		detail.setTitle(json.optString("title"));
		detail.setLabel(json.optString("label"));
		detail.setHint(json.optString("hint"));
		detail.setSummary(json.optString("summary"));
		detail.setDate(json.optString("date"));
		detail.setFileSize(json.optInt("size"));
		detail.setDownloadCount(json.optInt("count"));
		detail.setDescription(json.optString("description"));
		webUrl = json.optString("url");
		detail.setUrl(webUrl);
		loadImage(json.optString("icon"), -1);
		JSONArray shots = json.optJSONArray("screenshots");
		// Without a screenshots array, the placeholders drop to 0.
		int count = shots == null ? 0 : shots.length();
		detail.setPlaceholderCount(count);
		for (int i = 0; i < count; i++) {
			loadImage(shots.optString(i), i);
		}
		// A new list on each load, so onItemClick indexes the same list that addItems was given.
		related = new ArrayList();
		JSONArray apps = json.optJSONArray("related");
		for (int i = 0; apps != null && i < apps.length(); i++) {
			JSONObject o = apps.optJSONObject(i);
			AppItem app = new AppItem();
			app.id = o.optInt("id");
			app.title = o.optString("title");
			app.info = o.optString("info");
			app.summary = o.optString("summary");
			app.iconUrl = o.optString("icon");
			related.add(app);
		}
		detail.addItems(related);
		detail.clear();
	}

	private void loadImage(String url, int tag) {
		if (url.length() == 0) {
			return;
		}
		// The name comes from the URL and the folder from the item id, so an image saved earlier
		// shows without a download.
		String path = AppUtils.buildFilePath(context, AppUtils.fileNameFromUrl(url), item.id);
		if (new File(path).exists()) {
			showImage(tag, path);
			return;
		}
		DownloadRequest request = new DownloadRequest(url, path, 0);
		// The tag travels with the request back through imageHandler and picks the image's place.
		request.setTag(Integer.valueOf(tag));
		NetworkUtil.executeRequest(context, request, new DownloadNotifier(context, item, imageHandler));
	}

	void showImage(int tag, String path) {
		Bitmap bmp = BitmapLoader.loadBitmap(context, path);
		// An unreadable file leaves the placeholder as it is.
		if (bmp == null) {
			return;
		}
		if (tag < 0) {
			detail.setImage(bmp);
		} else {
			detail.setImageAt(bmp, tag);
		}
	}

	/**
	 * Tags: 25 close, 1 get the item, 24 its web page, 23 reload the related list.
	 */
	public void onClick(View v) {
		// Every view given this listener needs an Integer tag, or this throws.
		int tag = ((Integer) v.getTag()).intValue();
		if (tag == 25) {
			container.toggleMenu();
		} else if (tag == 1) {
			AppUtils.openItem(context, item);
			AppUtils.recordEvent(context, item.id, 1);
			AppUtils.handleBookClick(context, item);
		} else if (tag == 24 && webUrl != null) {
			NetworkUtil.openUrl(context, webUrl);
		} else if (tag == 23) {
			loadDetail();
		}
	}

	/**
	 * A related app: opened like its row's button.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// position indexes related, in the order addItems received it.
		AppItem app = (AppItem) related.get(position);
		AppUtils.openItem(context, AppUtils.toBookItem(app));
		AppUtils.recordEvent(context, app.id, 1);
	}

	/**
	 * An open page can slide back to the wall.
	 */
	@Override
	public boolean canSlide() {
		// Only slideState 0 can slide.
		return slideState == 0;
	}
}
