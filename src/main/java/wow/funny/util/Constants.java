package wow.funny.util;

/**
 * Keys, storage names and the texts the screens show.
 */
public class Constants {
	// Intent extras
	public static final String EXTRA_COMMAND = "command";
	/**
	 * Keys of the intent extras; sender and receiver must use the same strings.
	 */
	public static final String EXTRA_OFFSET = "offset";
	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_CHANNEL = "channel";
	public static final String EXTRA_BOOK_ID = "book_id";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_COVER = "cover";

	// Message bundle keys
	public static final String KEY_ID = "id";
	/**
	 * Bundle keys that DownloadNotifier writes and the handler reads.
	 */
	public static final String KEY_PATH = "path";

	// Storage, under the external storage folder
	public static final String BASE_DIR = "funny/";
	/**
	 * These directories are joined straight to an id or file name, so they must end with a slash.
	 * BOOK_DIR lies inside BASE_DIR.
	 */
	public static final String BOOK_DIR = "funny/books/";
	public static final String COVER_FILE = "cover.png";
	public static final String ICON_FILE_NAME = "icon.png";
	public static final String IMAGE_SUFFIX = ".img";

	// Manifest meta-data keys
	public static final String META_KEY_1 = "WOW_KEY_1";
	/**
	 * Names in the manifest's meta-data; renaming one means changing the manifest too.
	 */
	public static final String META_KEY_2 = "WOW_KEY_2";
	public static final String META_CHANNEL = "WOW_CHANNEL";
	public static final String META_SDK_TYPE = "WOW_SDK_TYPE";

	// WAP network types and their proxies
	public static final String WAP_TYPE_PRIMARY = "cmwap";
	public static final String WAP_TYPE_SECONDARY = "ctwap";
	/**
	 * Same value as WAP_TYPE_SECONDARY.
	 */
	public static final String ALT_PROXY_NETWORK_TYPE = "ctwap";
	public static final String DEFAULT_PROXY_HOST = "10.0.0.172";
	public static final String ALT_PROXY_HOST = "10.0.0.200";

	// Texts
	public static final String TITLE_TEXT = "Recommended";
	/**
	 * Texts are fixed here, in English, not read from resources.
	 */
	public static final String RETRY_TEXT = "Nothing loaded. Tap to retry";
	public static final String BUTTON_TEXT = "Get";
	public static final String LABEL_ACTION = "Get";
	public static final String LABEL_LOAD_MORE = "Load more";
	public static final String MSG_OPENING = "Opening ";
	/**
	 * Followed directly by the title, so these end in a space or colon.
	 */
	public static final String DOWNLOADING = "Downloading ";
	public static final String DOWNLOAD_DONE = "Downloaded. Tap to open ";
	public static final String DOWNLOAD_FAILED = "Download failed: ";
	public static final String CATEGORY_LABEL = "Category";
	public static final String TAG_LABEL = "Tags";
	public static final String PRICE_LABEL = "Free";
	public static final String DESCRIPTION_TITLE = "Description";
	public static final String RELATED_APPS_TITLE = "Related apps";
	public static final String SOURCE_BUTTON_TEXT = "Download";
	public static final String ACTION_LABEL = "Web page";
	public static final String EMPTY_BUTTON_TEXT = "Not available";
	public static final String NAME_PREFIX = "By ";
	public static final String COUNT_PREFIX = "Downloads: ";
	public static final String SIZE_PREFIX = "Size: ";
	public static final String HINT_PREFIX = "Category: ";
	public static final String SUMMARY_PREFIX = "Summary: ";
	public static final String DATE_PREFIX = "Updated: ";
	public static final String SECTION_TITLE = "About";
	public static final String ACTION_TITLE = "Related";
	public static final String EMPTY_TEXT = "Loading...";
	public static final String FIRST_BUTTON_TEXT = "Download";
	public static final String FIRST_BUTTON_EMPTY_TEXT = "Not available";
	public static final String SECOND_BUTTON_TEXT = "Web page";
	public static final String LABEL_AUTHOR = "Author: ";
	public static final String LABEL_ALBUM = "Album: ";
	public static final String LABEL_SUMMARY = "Summary: ";
	public static final String LABEL_ARTIST = "Artist: ";
	public static final String LABEL_SIZE = "Size: ";
	public static final String LABEL_DATE = "Date: ";
}
