// Stand-in for glide-transformations' CropCircleTransformation (the served one targets another Glide):
// on Glide 3's BitmapTransformation, centre-crops to a square and clears the pixels outside the circle.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Keeps the centred min(width, height) square and clears each pixel whose centre lies outside its
 * inscribed circle, leaving a hard, unblended edge.
 */
public class CropCircleTransformation extends BitmapTransformation {

	public CropCircleTransformation(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int size = Math.min(source.getWidth(), source.getHeight());
		int[] pixels = new int[size * size];
		source.getPixels(pixels, 0, size, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		float r = size / 2f;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				float dx = x + 0.5f - r;
				float dy = y + 0.5f - r;
				if (dx * dx + dy * dy > r * r) {
					pixels[y * size + x] = 0;
				}
			}
		}
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		result.setHasAlpha(true);
		result.setPixels(pixels, 0, size, 0, 0, size, size);
		return result;
	}

	@Override
	public String getId() {
		return "CropCircleTransformation()";
	}
}
