package wow.funny.download;

/**
 * Gets every state change, and RUNNING again for each progress step.
 */
public interface DownloadListener {
	/**
	 * Called on the download's own thread.
	 */
	void onStateChanged(DownloadRequest request, int state);
}
