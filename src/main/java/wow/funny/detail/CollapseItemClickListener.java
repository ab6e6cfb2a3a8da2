package wow.funny.detail;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the full-screen gallery closes it.
 */
class CollapseItemClickListener implements AdapterView.OnItemClickListener {
	final DetailView view;

	CollapseItemClickListener(DetailView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Any item closes it; position and id are ignored.
		view.closeGallery();
	}
}
