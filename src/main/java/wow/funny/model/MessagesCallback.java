package wow.funny.model;

/**
 * Receives each batch from NotificationHelper.deliver, on the caller's thread.
 */
public interface MessagesCallback {
	void onMessages(BookItem[] items);
}
