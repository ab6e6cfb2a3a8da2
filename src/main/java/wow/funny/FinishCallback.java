package wow.funny;

/**
 * ReportService calls this on its worker thread, not on the main thread.
 */
public interface FinishCallback {
	/**
	 * Called when a page request failed.
	 */
	void onFinished();
}
