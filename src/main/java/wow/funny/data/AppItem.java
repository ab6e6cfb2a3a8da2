package wow.funny.data;

/**
 * An app of a detail page's related list.
 */
public class AppItem {
	/**
	 * Also the id recorded with the event when the app is opened.
	 */
	public int id;
	public String iconUrl;
	public String title;
	public String info;
	public String summary;
	public int lastId;
}
