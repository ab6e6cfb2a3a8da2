package wow.funny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Reads images that were saved to files.
 */
public class BitmapLoader {

	/**
	 * Null when the file is missing or does not decode.
	 */
	public static Bitmap loadBitmap(Context context, String path) {
		// Checks the file first, so a missing path gives null without decoding.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		// Null when the data does not decode.
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable decodeDrawable(Context context, String path) {
		Bitmap bmp = loadBitmap(context, path);
		return bmp == null ? null : toDrawable(context, bmp);
	}

	public static Drawable toDrawable(Context context, Bitmap bmp) {
		return DrawableUtils.toDrawable(context, bmp);
	}
}
