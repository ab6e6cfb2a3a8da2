package wow.funny.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final PanelView panel;

	RetryClickListener(PanelView panel) {
		this.panel = panel;
	}

	/**
	 * Replaces whatever is in listContainer with the spinner, then requests again from the
	 * current offset.
	 */
	public void onClick(View v) {
		panel.showLoading();
		panel.launchService();
	}
}
