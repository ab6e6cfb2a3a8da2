package wow.funny.detail;

import android.view.View;

/**
 * A tap on the footer loads the next page.
 */
class ReloadClickListener implements View.OnClickListener {
	final BookListView list;

	ReloadClickListener(BookListView list) {
		this.list = list;
	}

	public void onClick(View v) {
		// Skips the scroll listener's length check, which never asks twice at one length.
		list.loadNextPage();
	}
}
