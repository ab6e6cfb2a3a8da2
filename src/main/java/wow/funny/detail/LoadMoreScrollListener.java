package wow.funny.detail;

import android.widget.AbsListView;

import wow.funny.util.AppUtils;

/**
 * Reaching the end of the list loads the next page while there is one, once per list length; a
 * page that failed is asked for again by the footer.
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final BookListView list;
	/**
	 * List length when the last page was asked for. A page is asked for only after the list has
	 * grown past it, so one end position loads once.
	 */
	private int requestedCount = 0;

	LoadMoreScrollListener(BookListView list) {
		this.list = list;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Needs no load running, the last row shown, and fewer pages loaded than the book has.
		// Both counts are 0 before any page is saved, so nothing loads then.
		if (!list.loading && totalItemCount > requestedCount && firstVisibleItem + visibleItemCount >= totalItemCount
				&& AppUtils.getCurrentPage(list.context) < AppUtils.getPageCount(list.context)) {
			requestedCount = totalItemCount;
			list.loadNextPage();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the position matters, see onScroll.
	}
}
