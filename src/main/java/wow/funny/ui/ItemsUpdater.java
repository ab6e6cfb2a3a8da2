/*
 * Posted to PanelView's handler with one fetched batch: it appends items whose id is new and
 * refreshes the list, or shows retry when nothing has loaded yet.
 */
package wow.funny.ui;

import wow.funny.model.BookItem;
import wow.funny.model.NotificationHelper;

class ItemsUpdater implements Runnable {
	final PanelView panel;
	final BookItem[] items;

	ItemsUpdater(PanelView panel, BookItem[] items) {
		this.panel = panel;
		this.items = items;

	}

	public void run() {
		// An empty batch after earlier loads still refreshes the list; only an empty first load
		// shows retry.
		if (items.length > 0 || panel.loadedCount > 0) {
			for (BookItem item : items)
				if (!panel.containsItem(panel.items, item)) {
					item.lastId = NotificationHelper.getInstance(
							panel.context).getLastId();
					panel.items.add(item);
				}
			panel.showItems(panel.items);
			panel.listView.setOnItemClickListener(panel.itemClickListener);
			panel.loadedCount += items.length;
		} else {
			panel.showRetry();
		}
	}
}
