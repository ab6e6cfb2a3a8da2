/*
 * A list view that fetches further pages of items on demand. loadNextPage marks a load in
 * progress, shows an indeterminate bar and asks the owning DetailPageView to start a task for the
 * current page stored by AppUtils. finishLoad clears that mark. The footer built by
 * addLoadingFooter holds that bar and a load-more label, and the label is hidden once the current
 * page reaches the page count. The scroll and click listeners are given this view itself.
 */
package wow.funny.detail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import wow.funny.adapter.DownloadListAdapter;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

public class BookListView extends ListView {
	private ProgressBar loadingBar = null;
	/**
	 * Guards loadNextPage so only one page request runs at a time, until finishLoad resets it.
	 */
	boolean loading = false;
	TextView footerText = null;
	Context context;
	private DetailPageView pageListener;
	int scrollOffset;

	public BookListView(Context context, DetailPageView pageListener) {
		super(context);

		this.context = context;
		this.pageListener = pageListener;

		initScrollListener();
	}

	/**
	 * Hides the load-more label once no pages remain; for example, current page 3 with a page
	 * count of 3 hides it. addLoadingFooter must have run first, since footerText is null until
	 * then.
	 */
	private void updateFooterVisibility() {
		if (AppUtils.getCurrentPage(context) >= AppUtils.getPageCount(context))
			footerText.setVisibility(View.GONE);
	}

	public void addLoadingFooter() {

		LinearLayout buttonLayout = new LinearLayout(context);

		{
			LinearLayout divider1 = new LinearLayout(context);
			divider1.setBackgroundColor(0xFF000000);
			buttonLayout.addView(divider1, LayoutParams.FILL_PARENT, 1);
		}

		{
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			buttonLayout.setGravity(Gravity.CENTER);

			loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			loadingBar.setIndeterminate(true);

			buttonLayout.addView(loadingBar, LayoutParams.FILL_PARENT, AppUtils.dpToPx(context, 8));
			loadingBar.setVisibility(View.GONE);

			this.footerText = new TextView(context);
			footerText.setGravity(Gravity.CENTER);
			footerText.setTextSize(25);
			footerText.setText(Constants.LABEL_LOAD_MORE);
			footerText.setOnClickListener(new ReloadClickListener(this));
			buttonLayout.addView(footerText, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			updateFooterVisibility();
		}

		// The footer is added as not selectable, and ListPanel adds it before setting the adapter.
		addFooterView(buttonLayout, null, false);

	}

	public void loadNextPage() {
		if (!loading) {
			if (loadingBar != null)
				loadingBar.setVisibility(View.VISIBLE);

			loading = true;

			int page = AppUtils.getCurrentPage(context);

			pageListener.startTask(page);
		}
	}

	public void finishLoad() {
		if (footerText != null)
			footerText.setText(Constants.LABEL_LOAD_MORE);

		if (loadingBar != null)
			loadingBar.setVisibility(View.GONE);

		loading = false;

		updateFooterVisibility();
	}

	/**
	 * This assumes ListView wrapped the adapter in a HeaderViewListAdapter, which happens because
	 * a footer was added; the casts fail otherwise.
	 */
	public void refreshAdapter() {
		HeaderViewListAdapter wrapper = (HeaderViewListAdapter) this.getAdapter();
		DownloadListAdapter adapter = (DownloadListAdapter) wrapper.getWrappedAdapter();
		adapter.notifyDataSetChanged();
		updateFooterVisibility();
	}

	public void initScrollListener() {
		this.setOnScrollListener(new LoadMoreScrollListener(this));
	}
}
