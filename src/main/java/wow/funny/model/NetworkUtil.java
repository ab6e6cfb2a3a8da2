package wow.funny.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import wow.funny.download.DownloadListener;
import wow.funny.download.DownloadRequest;
import wow.funny.download.NotificationUtil;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

/**
 * 
 * 网络工具类,用于获取Wap代理信息
 * 
 */
public class NetworkUtil {
	/**
	 * <p>
	 * Title: createHttpClient
	 * </p>
	 * <p>
	 * Description: 获取一个HttpClient,当前无网络时返回 null
	 * </p>
	 */
	public static HttpClient createHttpClient(Context context) {
		// Without an active network there is nothing to connect through, so callers must handle a
		// null client.
		if (NetworkUtil.getActiveNetworkType(context) == null) {
			return null;
		}
		DefaultHttpClient httpClient = null;

		// WAP connections need an explicit HTTP proxy; every other network type gets a client with
		// library defaults and no proxy.
		if (isWapNetwork(context)) {
			HttpParams httpParams = new BasicHttpParams();
			// Both connect and read timeouts are 30000 ms, so a stalled request on this path gives
			// up after 30 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 204800);
			HttpClientParams.setRedirecting(httpParams, true);
			HttpHost proxy = new HttpHost(Constants.DEFAULT_PROXY_HOST, 80);
			// The network type name is compared ignoring case here, unlike the exact compareTo
			// checks in isWapNetwork.
			if (Constants.ALT_PROXY_NETWORK_TYPE.equalsIgnoreCase(getActiveNetworkType(context))) {
				proxy = new HttpHost(Constants.ALT_PROXY_HOST, 80);
			}
			// This key is the HttpClient parameter name for the default route proxy, so every
			// request from this client goes through the chosen host on port 80.
			httpParams.setParameter("http.route.default-proxy", proxy);
			httpClient = new DefaultHttpClient(httpParams);
		} else {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * <p>
	 * Title: showNotification
	 * </p>
	 * <p>
	 * Description: 在通知栏显示文字
	 * </p>
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param showNumber
	 * @param intent
	 * @param notifyFlag
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, int iconId,
			String title, int showNumber, int notifyFlag, Intent intent,
			String content, int percent) {
		// The ticker text is empty, so the notification appears without scrolling status-bar text.
		Notification n = new Notification(iconId, "", System.currentTimeMillis());
		// One request code per notification, so each keeps its own intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, showNumber,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Any other value replaces the notification's flags entirely instead of being combined
		// with them.
		if (notifyFlag != AppUtils.DEFAULT_FLAGS) {
			n.flags = notifyFlag;
		}
		StringBuffer strBuf = new StringBuffer();
		// Only 0 to 100 counts as a progress value; passing -1 or anything above 100 shows the
		// content alone.
		if(percent>-1&&percent<=100){
			strBuf.append(percent).append("%    ");
		}
		strBuf.append(content);
		// SDK 35 dropped setLatestEventInfo: the builder sets the same title, text and intent.
		n = Notification.Builder.recoverBuilder(context, n).setContentTitle(title)
				.setContentText(strBuf.toString()).setContentIntent(pendingIntent).build();
		// Ids are offset by 400000, so the same showNumber always updates one notification in
		// place, for example showNumber 3 gives id 400003.
		int index=400000 + showNumber;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(index, n);
	}
	
	/**
	 * <p>
	 * Title: openUrl
	 * </p>
	 * <p>
	 * Description:打开浏览器并进行访问
	 * </p>
	 * @param url
	 */
	public static void openUrl(Context context, String url) {
		// This starts an activity from the given context; if that context is not an activity,
		// Android may require FLAG_ACTIVITY_NEW_TASK.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}
	
	/**
	 * <p>
	 * Title: executeRequest
	 * </p>
	 * <p>
	 * Description: 执行一个文件下载请求
	 * </p>
	 * @param context
	 * @param downloadRequest
	 * @param downloadListener
	 */
	public static void executeRequest(final Context context, final DownloadRequest downloadRequest, DownloadListener downloadListener) {
		NotificationUtil current = NotificationUtil.getInstance();
		// The shared NotificationUtil is created on first use, so a later lookup finds requests
		// queued by earlier calls.
		final NotificationUtil m = current==null?NotificationUtil.createInstance(context):current;
		
		//检查当前是否有在下载队列中
		DownloadRequest curRequest = m.findRequest(downloadRequest);
		// A request is started fresh when none matches, or when the match is done or has failed; any
		// other state counts as still running.
		if (curRequest == null||curRequest.getState()==DownloadRequest.STATE_FAILED
				||curRequest.getState()==DownloadRequest.STATE_DONE) {
			if (downloadListener != null) {
				downloadRequest.setListener(downloadListener);
			}
			downloadRequest.start();
		}else{//执行的时候如果发现已经在执行中,直接通知它当前的状态而不需要从头下载
			// A running request takes the new title and listener, and the caller is told its
			// current state instead of restarting the download.
			curRequest.setTitle(downloadRequest.getTitle());
			// This replaces any earlier listener even with null, so the previous caller stops
			// getting callbacks.
			curRequest.setListener(downloadListener);
			if (downloadListener != null) {
				downloadListener.onStateChanged(curRequest, curRequest.getState());
			}
		}
	}
	
	/**
	 * <p>
	 * Title: isWapNetwork
	 * </p>
	 * <p>
	 * Description: 是否是wap网络
	 * </p>
	 */
	protected static boolean isWapNetwork(Context context) {
		String type = getActiveNetworkType(context);
		// Matching is exact and case-sensitive against these three names; a null type, meaning no
		// network, is never WAP.
		if (type != null
				&& (type.compareTo(Constants.WAP_TYPE_PRIMARY) == 0
						|| type.compareTo("3gwap") == 0 || type.compareTo(Constants.WAP_TYPE_SECONDARY) == 0)) {
			return true;
		}
		return false;
	}
	
	/**
	 * <p>
	 * Title: getActiveNetworkType
	 * </p>
	 * <p>
	 * Description: 获取当前活动网络类型
	 * </p>
	 * @param context
	 * @return String 当前无网络返回 null
	 */
	public static String getActiveNetworkType(Context context) {
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null means no active network, and getActiveNetworkType passes that on as null.
		NetworkInfo info = conMan.getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		// A mobile connection is named by its access point, such as cmwap.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
			return info.getExtraInfo();
		}
		return info.getTypeName();
	}
	
	/**
	 * <p>
	 * Title: isWifiAvailable
	 * </p>
	 * <p>
	 * Description: 检查Wifi是否可用
	 * </p>
	 * @param context
	 */
	public static boolean isWifiAvailable(Context context) {
		boolean flag = false;
		// A null context returns false instead of throwing.
		if (context != null) {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMan
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (info != null) {
				// Available means Wi-Fi could be used, not that it is connected.
				flag = info.isAvailable();
			}
		}
		return flag;
	}
	
}
