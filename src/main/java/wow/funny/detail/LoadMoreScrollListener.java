package wow.funny.detail;

import android.widget.AbsListView;

import wow.funny.util.AppUtils;

/**
 * Reaching the end of the list loads the next page while there is one.
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final LoadMoreListView2 list;

	LoadMoreScrollListener(LoadMoreListView2 list) {
		this.list = list;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& AppUtils.getCurrentPage(list.context) < AppUtils.getPageCount(list.context)) {
			list.loadNextPage();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the position matters, see onScroll.
	}
}
