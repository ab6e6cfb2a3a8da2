package wow.funny.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * An item's detail, as DetailView and MediaDetailView show it.
 */
public abstract class BaseInfoLayout extends RelativeLayout {

	public BaseInfoLayout(Context context) {
		super(context);
	}

	/** Shows the loading state of the related list. */
	public abstract void reset();

	/** Shows the related list. */
	public abstract void clear();

	/** Fills the screenshots with this many placeholders. */
	public abstract void setPlaceholderCount(int count);

	/**
	 * The icon. DownloadView calls this for tag -1.
	 */
	public abstract void setImage(Bitmap image);

	/**
	 * position indexes the placeholders set by setPlaceholderCount.
	 */
	public abstract void setImageAt(Bitmap image, int position);

	public abstract void setItems(List images);

	/**
	 * DownloadView passes the AppItems of the related list.
	 */
	public abstract void addItems(List items);

	public abstract void setClickListener(View.OnClickListener listener);

	public abstract void setSelectListener(AdapterView.OnItemClickListener listener);

	/**
	 * DownloadView starts every page with false.
	 */
	public abstract void setExpanded(boolean expanded);

	public abstract void showEmpty();

	/** Closes an open gallery: true when there was one. */
	public abstract boolean closeGallery();

	public abstract void setLabel(String label);

	public abstract void setSubtitle(String subtitle);

	/**
	 * The detail's size field, 0 when it is missing.
	 */
	public abstract void setFileSize(int size);

	public abstract void setHint(String hint);

	public abstract void setSummary(String summary);

	public abstract void setDate(String date);

	public abstract void setDescription(String description);

	public abstract void setTitle(String title);

	public abstract void setSource(String text);

	/** A layout without a row for the download count shows none. */
	public void setDownloadCount(int count) {
	}

	/** A layout without a web view shows no page. */
	public void setUrl(String url) {
	}
}
