package wow.funny.detail;

import android.view.View;

/**
 * A tap on the footer loads the next page.
 */
class ReloadClickListener implements View.OnClickListener {
	final LoadMoreListView2 list;

	ReloadClickListener(LoadMoreListView2 list) {
		this.list = list;
	}

	public void onClick(View v) {
		list.loadNextPage();
	}
}
