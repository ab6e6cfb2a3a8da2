package wow.funny.detail;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a screenshot opens it in the full-screen gallery.
 */
class ExpandItemClickListener implements AdapterView.OnItemClickListener {
	final DetailView view;

	ExpandItemClickListener(DetailView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// position is the screenshot's index, the same index setImageAt fills.
		view.onSelected(position);
	}
}
