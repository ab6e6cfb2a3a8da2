package wow.funny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import wow.funny.detail.DetailPageView;
import wow.funny.detail.DownloadView;
import wow.funny.model.BookItem;
import wow.funny.ui.PageItem;
import wow.funny.ui.PanelView;
import wow.funny.ui.SlideMenuLayout;
import wow.funny.util.Constants;

/**
 * Shows the wall of a channel, or with mode 1 the list of a book.
 */
public class ProxyActivity extends Activity {
	/**
	 * Every ProxyActivity from onCreate to onDestroy, so finishStack can end them all. Being
	 * static, it outlives each activity.
	 */
	private static List stack = new ArrayList();
	/**
	 * Taps on the items of the book's list.
	 */
	public AdapterView.OnItemClickListener itemClickListener;
	/**
	 * The item page last slid in over the wall.
	 */
	public DownloadView page;
	private SlideMenuLayout slideLayout;
	private boolean finishing;

	public static Intent createIntent(Context context, BookItem item, int mode, int channel) {
		Intent intent = new Intent(context, ProxyActivity.class);
		// Lets a context that is not an activity start it, as the notifications built in VManager
		// do.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constants.EXTRA_MODE, mode);
		intent.putExtra(Constants.EXTRA_CHANNEL, channel);
		intent.putExtra(Constants.EXTRA_BOOK_ID, item.bookId);
		intent.putExtra(Constants.EXTRA_NAME, item.name);
		intent.putExtra(Constants.EXTRA_COVER, item.coverUrl);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stack.add(this);
		Intent intent = getIntent();
		// Any mode but 1 shows the wall, including the default 2 when the extra is missing.
		if (intent.getIntExtra(Constants.EXTRA_MODE, 2) == 1) {
			BookItem book = new BookItem();
			book.bookId = intent.getIntExtra(Constants.EXTRA_BOOK_ID, 0);
			book.name = intent.getStringExtra(Constants.EXTRA_NAME);
			book.coverUrl = intent.getStringExtra(Constants.EXTRA_COVER);
			// The spinner shows until the first page replaces it.
			setContentView(new ProgressBar(this));
			new DetailPageView(this, book).startTask(0);
		} else {
			slideLayout = new SlideMenuLayout(this);
			PanelView panel = new PanelView(this, slideLayout, intent.getIntExtra(Constants.EXTRA_CHANNEL, 1));
			// A plain first page, slid aside at once to uncover the wall.
			PageItem first = new PageItem();
			first.view = new View(this);
			first.view.setBackgroundColor(0xFF008DCF);
			slideLayout.setPages(first, panel, 0);
			slideLayout.consumeAutoOpen();
			setContentView(slideLayout);
		}
	}

	/**
	 * An open gallery closes first, then the item page slides back, then the activity ends.
	 */
	@Override
	public void onBackPressed() {
		// Back is taken here while an item page covers the wall. The activity ends only from the
		// wall itself.
		if (slideLayout != null && slideLayout.isPageSlidable()) {
			if (!page.detail.closeGallery()) {
				slideLayout.toggleMenu();
			}
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Ends every open ProxyActivity.
	 */
	public void finishStack() {
		// Once set, finishing is never cleared here, so a second call does nothing.
		if (finishing) {
			return;
		}
		setFinishing(true);
		// Iterates over a copy, so removals from stack during the loop cannot break the iteration.
		for (Object activity : new ArrayList(stack)) {
			((Activity) activity).finish();
		}
	}

	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this removal, the static list would keep ended activities alive.
		stack.remove(this);
	}
}
