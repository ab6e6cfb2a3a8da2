package wow.funny.detail;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import wow.funny.ui.PanelView;

/**
 * The wall's list: reaching its end asks the panel for the next page, once for each length the
 * list reaches.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private PanelView panel;
	private boolean loading = false;
	private int requestedCount = 0;

	public LoadMoreListView(Context context, PanelView panel) {
		super(context);
		this.panel = panel;
		setOnScrollListener(this);
	}

	public void onLoadFinished() {
		loading = false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// requestedCount stops a repeat for the same length. With 20 items, only growth past 20
		// asks again, even after onLoadFinished.
		if (!loading && totalItemCount > requestedCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			requestedCount = totalItemCount;
			// loading stays true until onLoadFinished is called.
			panel.launchService();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the position matters, see onScroll.
	}
}
