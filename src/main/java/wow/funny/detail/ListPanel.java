/*
 * A white vertical panel that stacks a header above a BookListView fed by a DownloadListAdapter.
 * The header shows the book's cover, loaded from external storage, and its name. Item clicks go to
 * the supplied handler. refresh and onLoadFinished pass adapter updates and load completion on to
 * the list, so its loading flag and footer are reset.
 */
package wow.funny.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wow.funny.adapter.DownloadListAdapter;
import wow.funny.model.BookItem;
import wow.funny.util.AppUtils;
import wow.funny.util.BitmapLoader;
import wow.funny.util.Constants;

public class ListPanel extends LinearLayout {
	private BookListView list = null;

	/**
	 * items is a raw List handed straight to the adapter; page receives the list's next-page
	 * requests.
	 */
	public ListPanel(Context context, AdapterView.OnItemClickListener clickHandler, BookItem bookItem, List items,
			DetailPageView page) {
		super(context);

		setBackgroundColor(0xFFffffff);

		setOrientation(LinearLayout.VERTICAL);

		addView(createHeader(context, bookItem), LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		list = new BookListView(context, page);

		DownloadListAdapter adapter = new DownloadListAdapter(context, items, list);

		// the footer has to be added before the adapter is set
		list.addLoadingFooter();
		list.setFooterDividersEnabled(true);

		list.setAdapter(adapter);

		addView(list, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		list.setOnItemClickListener(clickHandler);
	}

	public static FrameLayout createHeader(Context context, BookItem bookItem) {
		FrameLayout imgLayout = new FrameLayout(context);
		imgLayout.setBackgroundColor(0xFF208008);

		{
			ImageView imageCover = new ImageView(context);
			// The path joins the external storage root, the book directory constant, the book id
			// and the cover file name. When no bitmap comes back, the image view is left without a
			// background.
			Bitmap bmp = BitmapLoader.loadBitmap(context, Environment.getExternalStorageDirectory() + "/" + Constants.BOOK_DIR
					+ bookItem.bookId + "/" + Constants.COVER_FILE);
			if (bmp != null) {
				// Marking the bitmap as xhigh density makes the drawable scale it as xhdpi
				// artwork, so on lower-density screens it is drawn smaller than its pixel size.
				bmp.setDensity(DisplayMetrics.DENSITY_XHIGH);
				imageCover.setBackgroundDrawable(BitmapLoader.toDrawable(context, bmp));
			}

			FrameLayout.LayoutParams imgPartParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imgPartParams.gravity = Gravity.CENTER_VERTICAL;
			imgPartParams.setMargins(AppUtils.dpToPx(context, 4), AppUtils.dpToPx(context, 4), AppUtils.dpToPx(context, 4), AppUtils.dpToPx(context, 4));
			imgLayout.addView(imageCover, imgPartParams);
		}
		TextView textHeader = new TextView(context);
		{
			textHeader.setText(bookItem.name);

			textHeader.setTextColor(0xFFFFFFFF);
			textHeader.setTextSize(18);

			FrameLayout.LayoutParams textCoverParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textCoverParams.gravity = Gravity.CENTER;
			textCoverParams.topMargin = textCoverParams.bottomMargin = AppUtils.dpToPx(context, 5);
			imgLayout.addView(textHeader, textCoverParams);

		}
		return imgLayout;
	}

	/**
	 * Redraws the rows from the adapter's current data, then ends the load so another page can be
	 * requested.
	 */
	public void refresh() {
		list.refreshAdapter();

		list.finishLoad();
	}

	/**
	 * Ends the load state and resets the footer without notifying the adapter.
	 */
	public void onLoadFinished() {
		list.finishLoad();
	}

}
