package wow.funny.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wow.funny.ProxyActivity;
import wow.funny.VManager;
import wow.funny.data.AppItem;
import wow.funny.data.EventTracker;
import wow.funny.download.DownloadRequest;
import wow.funny.model.BookItem;
import wow.funny.model.NetworkUtil;

public class AppUtils {
	/**
	 * Passed as notifyFlag, it keeps the notification's own flags.
	 */
	public static final int DEFAULT_FLAGS = 0;
	/**
	 * The one setting for the ad server's address.
	 */
	public static final String KEY_SERVER_URL = "server_url";
	private static final String KEY_CURRENT_PAGE = "current_page";
	private static final String KEY_PAGE_COUNT = "page_count";
	private static final String KEY_DOWNLOAD = "download_";

	public static SharedPreferences getPreferences(Context context) {
		// Every setting of the app lives in this one private file.
		return context.getSharedPreferences("funny", Context.MODE_PRIVATE);
	}

	public static String getServerUrl(Context context) {
		// Falls back to a local address while no server is saved.
		return getPreferences(context).getString(KEY_SERVER_URL, "http://127.0.0.1:8080");
	}

	public static int dpToPx(Context context, int dp) {
		// Rounds to the nearest pixel; 5 dp at density 1.5 is 7.5, which gives 8 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Missing meta-data reads as empty, so the getters return their defaults.
			return info.metaData == null ? new Bundle() : info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public static String getChannelId(Context context) {
		return getMetaData(context).getString(Constants.META_CHANNEL, "");
	}

	public static int getSdkType(Context context) {
		return getMetaData(context).getInt(Constants.META_SDK_TYPE, 1);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The file of an item on external storage: BASE_DIR, the item id, then the name.
	 */
	public static String buildFilePath(Context context, String name, int id) {
		// For example, id 42 and name a.apk give <storage>/funny/42/a.apk.
		return Environment.getExternalStorageDirectory() + "/" + Constants.BASE_DIR + id + "/" + name;
	}

	public static String fileNameFromUrl(String url) {
		// Without a slash this is the whole string; a trailing slash gives an empty name.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static BookItem toBookItem(AppItem app) {
		BookItem item = new BookItem();
		item.id = app.id;
		item.title = app.title;
		item.subtitle = app.info;
		item.description = app.summary;
		item.coverUrl = app.iconUrl;
		// name and bookId stay unset, so openItem treats the result as an app.
		item.lastId = app.lastId;
		return item;
	}

	/**
	 * The image at path as a Drawable, or null; scaled marks it as xhdpi artwork.
	 */
	public static Object loadImage(Context context, String path, boolean scaled) {
		Bitmap bmp = BitmapLoader.loadBitmap(context, path);
		if (bmp == null) {
			return null;
		}
		if (scaled) {
			// An xhdpi bitmap draws at half its pixel size on a 160 dpi screen.
			bmp.setDensity(DisplayMetrics.DENSITY_XHIGH);
		}
		return BitmapLoader.toDrawable(context, bmp);
	}

	/**
	 * An item of a book's list (it has a file path) opens its file, or ReportService downloads it;
	 * a book opens its list; an app opens its downloaded file, or its download starts with a
	 * progress notification.
	 */
	public static void openItem(Context context, BookItem item) {
		if (item.filePath != null && new File(item.filePath).exists()) {
			openFile(context, item.filePath);
			return;
		}
		// The item is only marked here. The service started for command 12 does the download.
		if (item.filePath != null) {
			saveDownloadState(context, item.bookId, 1);
			sendCommand(context, 12);
			return;
		}
		// A positive bookId marks a book, which opens its list.
		if (item.bookId > 0) {
			context.startActivity(ProxyActivity.createIntent(context, item, 1, 0));
			return;
		}
		// Apps are fetched from <server>/item/<id>.apk. An existing file is opened instead of
		// downloaded again.
		String url = getServerUrl(context) + "/item/" + item.id + ".apk";
		String path = buildFilePath(context, fileNameFromUrl(url), item.id);
		if (new File(path).exists()) {
			openFile(context, path);
			return;
		}
		DownloadRequest request = new DownloadRequest(url, path, 1);
		request.setTitle(item.title);
		NetworkUtil.executeRequest(context, request, null);
	}

	public static Intent fileIntent(String path) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An unknown extension opens as any type.
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		// Needed when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void openFile(Context context, String path) {
		context.startActivity(fileIntent(path));
	}

	public static void handleAppClick(Context context, AppItem app) {
		handleBookClick(context, toBookItem(app));
	}

	/**
	 * The item is seen, and the recorded events go to the server.
	 */
	public static void handleBookClick(Context context, BookItem item) {
		// The badge is cleared before the command is sent.
		item.onClicked();
		sendCommand(context, 13);
	}

	private static void sendCommand(Context context, int command) {
		Intent intent = new Intent(context, VManager.getMainChildService(context));
		intent.putExtra(Constants.EXTRA_COMMAND, command);
		context.startService(intent);
	}

	public static void recordEvent(Context context, int id, int kind) {
		EventTracker.getInstance().trackEvent(context, id, kind);
	}

	public static void markItem(Context context, int id, int kind) {
		recordEvent(context, id, kind);
	}

	/**
	 * 1 asks ReportService to download the item, 2 means it is downloaded.
	 */
	public static void saveDownloadState(Context context, int bookId, int state) {
		// commit writes at once, so the service reads the new state.
		getPreferences(context).edit().putInt(KEY_DOWNLOAD + bookId, state).commit();
	}

	public static int getDownloadState(Context context, int bookId) {
		return getPreferences(context).getInt(KEY_DOWNLOAD + bookId, 0);
	}

	/**
	 * Ids of the items whose download state is the given one.
	 */
	public static List findDownloads(Context context, int state) {
		Map all = getPreferences(context).getAll();
		List ids = new ArrayList();
		for (Object key : all.keySet()) {
			// Only keys of the form download_<id> whose stored int equals state.
			if (((String) key).startsWith(KEY_DOWNLOAD) && Integer.valueOf(state).equals(all.get(key))) {
				ids.add(Integer.valueOf(((String) key).substring(KEY_DOWNLOAD.length())));
			}
		}
		return ids;
	}

	/**
	 * Pages of a book's list loaded so far, and how many it has.
	 */
	public static void savePageState(Context context, int currentPage, int pageCount) {
		// Both values go in one commit, so they are saved together.
		getPreferences(context).edit().putInt(KEY_CURRENT_PAGE, currentPage).putInt(KEY_PAGE_COUNT, pageCount).commit();
	}

	public static int getCurrentPage(Context context) {
		return getPreferences(context).getInt(KEY_CURRENT_PAGE, 0);
	}

	public static int getPageCount(Context context) {
		// 0 before any page is saved, which keeps the scroll listener from loading.
		return getPreferences(context).getInt(KEY_PAGE_COUNT, 0);
	}
}
