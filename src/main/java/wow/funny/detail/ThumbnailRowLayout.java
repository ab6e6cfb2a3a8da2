package wow.funny.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import wow.funny.util.AppUtils;
import wow.funny.util.DrawableUtils;

/**
 * A scrolling row of thumbnails; a tap tells the listener the thumbnail's index.
 */
public class ThumbnailRowLayout extends HorizontalScrollView implements View.OnClickListener {
	private LinearLayout row;
	private ThumbSelectListener listener;

	public ThumbnailRowLayout(Context context) {
		super(context);
		// A HorizontalScrollView takes a single child, so the thumbnails go into this row.
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setThumbSelectListener(ThumbSelectListener listener) {
		this.listener = listener;
	}

	public void setImages(List images) {
		// Replaces every thumbnail. Each element of images must be a Bitmap, and its index becomes
		// the view's tag.
		row.removeAllViews();
		// 5 dp on every side; at density 2 that is 10 px.
		int margin = AppUtils.dpToPx(getContext(), 5);
		for (int i = 0; i < images.size(); i++) {
			ImageView thumb = new ImageView(getContext());
			thumb.setImageDrawable(DrawableUtils.toDrawable(getContext(), (Bitmap) images.get(i)));
			// onClick reports this tag as the position.
			thumb.setTag(Integer.valueOf(i));
			thumb.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, margin, margin, margin);
			row.addView(thumb, params);
		}
	}

	public void setImageAt(Bitmap image, int position) {
		// A position outside the row gives null and is ignored.
		ImageView thumb = (ImageView) row.getChildAt(position);
		if (thumb != null) {
			thumb.setImageDrawable(DrawableUtils.toDrawable(getContext(), image));
		}
	}

	public void onClick(View v) {
		if (listener != null) {
			listener.onSelected(((Integer) v.getTag()).intValue());
		}
	}
}
