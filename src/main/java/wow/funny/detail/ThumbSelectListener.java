package wow.funny.detail;

/**
 * ThumbnailRowLayout reports which thumbnail was tapped, counting from 0.
 */
public interface ThumbSelectListener {
	/**
	 * The thumbnail at position was tapped.
	 */
	void onSelected(int position);
}
