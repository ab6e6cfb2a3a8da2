package wow.funny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Numbered images, read from the app's assets as N.png.
 */
public class DrawableUtils {

	/**
	 * A new Bitmap on each call, so callers may change its density; null when the image is missing.
	 */
	public static Bitmap getBitmap(Context context, int number) {
		try {
			// Files are named by number alone; 7 reads 7.png.
			InputStream in = context.getAssets().open(number + ".png");
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// Closed even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static Drawable getDrawable(Context context, int number) {
		return toDrawable(context, getBitmap(context, number));
	}

	public static Drawable getButtonDrawable(Context context, int number) {
		return getDrawable(context, number);
	}

	public static Drawable getBackgroundDrawable(Context context, int number) {
		return getDrawable(context, number);
	}

	/**
	 * Repeated across the width, for bars wider than the image.
	 */
	public static Drawable createBackground(Context context, int number) {
		// The cast holds because toDrawable always builds a BitmapDrawable.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable(context, number);
		// Only the width repeats; the height stays the image's.
		drawable.setTileModeX(Shader.TileMode.REPEAT);
		return drawable;
	}

	public static Drawable toDrawable(Context context, Bitmap bmp) {
		return new BitmapDrawable(context.getResources(), bmp);
	}
}
