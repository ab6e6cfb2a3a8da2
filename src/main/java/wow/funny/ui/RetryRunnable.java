/*
 * Posted by PanelView.onFinished to show the retry view.
 */
package wow.funny.ui;

class RetryRunnable implements Runnable {
	final PanelView panel;

	RetryRunnable(PanelView panel) {
		this.panel = panel;
	}

	public void run() {
		panel.showRetry();
	}
}
