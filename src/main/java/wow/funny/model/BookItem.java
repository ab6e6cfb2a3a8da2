package wow.funny.model;

import org.json.JSONObject;

/**
 * An item of the wall, of a book's list or of a message.
 */
public class BookItem {
	public int id;
	public int bookId;
	public String name;
	public String title;
	public String subtitle;
	public String description;
	/**
	 * Empty, not null, until set.
	 */
	public String coverUrl = "";
	public int index;
	public boolean hasBadge;
	public int state;
	public int status;
	public boolean downloaded;
	public String filePath;
	public int lastId;

	/**
	 * Missing keys give 0, false or an empty string. index, state, status, downloaded, filePath
	 * and lastId keep their defaults.
	 */
	public static BookItem fromJson(JSONObject json) {
		BookItem item = new BookItem();
		item.id = json.optInt("id");
		item.bookId = json.optInt("bookId");
		item.name = json.optString("name");
		item.title = json.optString("title");
		item.subtitle = json.optString("subtitle");
		item.description = json.optString("description");
		item.coverUrl = json.optString("cover");
		item.hasBadge = json.optBoolean("badge");
		return item;
	}

	/**
	 * A seen item loses its "new" badge.
	 */
	public void onClicked() {
		hasBadge = false;
	}
}
