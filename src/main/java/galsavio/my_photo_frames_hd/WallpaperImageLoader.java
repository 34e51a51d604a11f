package galsavio.my_photo_frames_hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a photo file no larger than it needs to be.
 */
public class WallpaperImageLoader {

	/**
	 * The file is read for its size first, then decoded subsampled by the largest power of two
	 * that keeps its larger side at least maxSize. Returns null when the file is missing or no
	 * image.
	 */
	public static Bitmap loadBitmap(Context context, String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int largerSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (largerSide / (sampleSize * 2) >= Math.max(maxSize, 1)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
