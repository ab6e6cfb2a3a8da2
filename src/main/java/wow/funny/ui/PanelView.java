/*
 * Builds a vertical panel with a 3-pixel colored line, a titled header and a list area, and loads
 * BookItems into it. The constructor sends command 7 to the main child service and registers the
 * panel with NotificationHelper and ReportService. Batches arrive through onMessages, which posts
 * an ItemsUpdater. Completion arrives through onFinished, which posts RetryRunnable if nothing has
 * loaded. The package's helper classes read and change items and loadedCount directly.
 */
package wow.funny.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wow.funny.ProxyActivity;
import wow.funny.ReportService;
import wow.funny.VManager;
import wow.funny.FinishCallback;
import wow.funny.detail.LoadMoreListView;
import wow.funny.adapter.DownloadListAdapter;
import wow.funny.model.BookItem;
import wow.funny.model.MessagesCallback;
import wow.funny.model.NotificationHelper;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;
import wow.funny.util.DrawableUtils;

public class PanelView implements MessagesCallback, FinishCallback {

	private int page = 1;
	ProxyActivity context;
	SlideMenuLayout slideLayout;

	private FrameLayout headerFrame;

	private DownloadListAdapter adapter;
	private Handler handler = new Handler();
	LoadMoreListView listView;

	private FrameLayout.LayoutParams frameParams;
	private FrameLayout listContainer;
	private View rootView;
	private ProgressBar loadingBar;
	/**
	 * Raw list of BookItem; ItemsUpdater appends to it and ItemClickListener indexes it by row
	 * position.
	 */
	List items = new ArrayList();
	/**
	 * Running total of items received across all batches, duplicates included; it is sent as the
	 * next request's offset and decides whether onFinished shows retry.
	 */
	int loadedCount = 0;
	private int emptyCount = 0;
	private int channelType;

	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(
			this);

	public PanelView(ProxyActivity activity, SlideMenuLayout slideLayout,
			int channelType) {

		super();
		this.context = activity;
		this.slideLayout = slideLayout;
		this.channelType = channelType;
		rootView = new LinearLayout(activity);
		// initLayout creates listContainer and shows the spinner before launchService sends the
		// first request.
		initLayout((LinearLayout) rootView);

		launchService();
	}

	private void initLayout(LinearLayout mainLayout) {
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout lineView = new LinearLayout(context);
		lineView.setBackgroundColor(0xFF008DCF);
		mainLayout.addView(lineView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 3));
		LinearLayout.LayoutParams params;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerFrame = new FrameLayout(context);
		headerFrame.setBackgroundDrawable(DrawableUtils.createBackground(context, (int) (6 * 8.22f)));
		FrameLayout.LayoutParams relp = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		relp.gravity = Gravity.CENTER;
		TextView titleText = new TextView(context);
		titleText.setText(Constants.TITLE_TEXT);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(25.0f);
		titleText.setSingleLine(true);
		titleText.setPadding(0, AppUtils.dpToPx(context, 5), 0,
				AppUtils.dpToPx(context, 5));
		headerFrame.addView(titleText, relp);
		mainLayout.addView(headerFrame, params);
		listContainer = new FrameLayout(context);
		showLoading();
		mainLayout.addView(listContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * The first call builds the LoadMoreListView and adapter around the given list; later calls
	 * only pass the list to the existing adapter. Both paths remove the spinner and tell the list
	 * view loading has finished.
	 */
	void showItems(List items) {
		if (items.size() <= 1)
			emptyCount++;

		listContainer.removeView(loadingBar);
		if (listView != null && adapter != null) {
			adapter.setItems(items);
			listView.onLoadFinished();
		} else {
			/* Create a new list view */
			listView = new LoadMoreListView(context, this);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setFadingEdgeLength(0);
			listContainer.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			adapter = new DownloadListAdapter(context, items, listView);
			
			listView.setAdapter(adapter);
			listView.onLoadFinished();
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * @param items
	 *            - message items
	 * @param item
	 *            - item to be checked
	 * @return - boolean value if item is in the list of not
	 */
	final boolean containsItem(List items, BookItem item) {
		// Linear scan by id, so an item with an already-present id counts as present even if its
		// other fields differ.
		for (BookItem msg : (List<BookItem>) items) {
			if (msg.id == item.id)
				return true;
		}
		return false;
	}

	/**
	 * Clears everything in listContainer, the list view or retry text included, and shows a
	 * centered spinner on white.
	 */
	void showLoading() {
		listContainer.removeAllViews();
		listContainer.setBackgroundColor(Color.WHITE);
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		loadingBar = new ProgressBar(context);
		listContainer.addView(loadingBar, frameParams);

	}

	/**
	 * Replaces the container's content with centered retry text; clicking it shows the spinner and
	 * requests again.
	 */
	final void showRetry() {
		listContainer.removeAllViews();
		TextView retryText = new TextView(context);
		retryText.setText(Constants.RETRY_TEXT);
		retryText.setOnClickListener(new RetryClickListener(this));
		frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		listContainer.addView(retryText, frameParams);
	}

	@Override
	public void onFinished() {
		// The retry view is posted only when no batch has delivered any items.
		if (loadedCount == 0) {
			handler.post(new RetryRunnable(this));
		}
	}

	/**
	 * Both views must already have layout params; headerFrame gets them in initLayout, and
	 * rootView only once it is added to a parent.
	 */
	public void setWidth(int width) {
		ViewGroup.LayoutParams pr = rootView.getLayoutParams();
		pr.width = width;
		rootView.setLayoutParams(pr);
		pr = headerFrame.getLayoutParams();
		pr.width = width;
		headerFrame.setLayoutParams(pr);
	}

	@Override
	public void onMessages(BookItem[] items) {
		// The batch is posted instead of applied here, so the list changes on the handler's
		// thread.
		handler.post(new ItemsUpdater(this, items));
	}



	public void launchService() {
		Intent intent = new Intent(context,
                VManager.getMainChildService(context));
		intent.putExtra(Constants.EXTRA_COMMAND, 7);
		// The offset is loadedCount; after two batches of 10, a retry asks from offset 20.
		intent.putExtra(Constants.EXTRA_OFFSET, loadedCount);
		intent.putExtra(Constants.EXTRA_MODE, 2);
		intent.putExtra(Constants.EXTRA_CHANNEL, channelType);
		context.startService(intent);
		NotificationHelper
				.setListener(this);
		ReportService.setListener(this);
	}

	public View getRootView() {
		return rootView;
	}

	public int getCount() {
		return loadedCount;
	}

}
