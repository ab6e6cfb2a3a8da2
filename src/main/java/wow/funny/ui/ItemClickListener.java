/*
 * Handles a tap on a PanelView row: it opens a DownloadView for the tapped BookItem as the next
 * slide page, marks the item, and sends command 13 to the main child service.
 */
package wow.funny.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import wow.funny.VManager;
import wow.funny.detail.DownloadView;
import wow.funny.model.BookItem;
import wow.funny.util.AppUtils;
import wow.funny.util.Constants;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final PanelView panel;

	ItemClickListener(PanelView panel) {
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row position indexes panel.items directly, which is the same list that showItems
		// hands to the adapter.
		BookItem item = (BookItem) panel.items.get(position);
		item.state = 14;
		DownloadView downView = new DownloadView(
				panel.context, item, 3);
		downView.setContainer(panel.slideLayout);
		panel.slideLayout.setPages(downView, panel, 2);
		AppUtils.markItem(panel.context,
				item.id, 1);
		Intent intent = new Intent(
				panel.context,
				VManager.getMainChildService(panel.context));
		intent.putExtra(Constants.EXTRA_COMMAND, 13);
		panel.context.startService(intent);
		item.onClicked();
	}
}
