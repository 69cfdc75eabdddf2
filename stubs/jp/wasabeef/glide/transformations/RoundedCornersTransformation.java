// Stand-in for glide-transformations' RoundedCornersTransformation (the served one targets another
// Glide): on Glide 3's BitmapTransformation, keeps the image inside a rectangle inset by margin with
// corners of the given radius and clears the pixels outside it.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Clears pixels outside the margin-inset rectangle or past a corner arc, with the radius capped at
 * half that rectangle's shorter side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

	/**
	 * Only ALL here, unlike the library's enum, which also names single corners and sides; the
	 * value reaches only getId.
	 */
	public enum CornerType {
		ALL
	}

	private final int radius;
	private final int margin;
	private final CornerType cornerType;

	public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
		super(context);
		this.radius = radius;
		this.margin = margin;
		this.cornerType = cornerType;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		float left = margin, top = margin, right = w - margin, bottom = h - margin;
		float r = Math.min(radius, Math.min(right - left, bottom - top) / 2f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float px = x + 0.5f;
				float py = y + 0.5f;
				boolean inside = px >= left && px <= right && py >= top && py <= bottom;
				if (inside && r > 0) {
					// Distance past the nearest corner's centre; only counts in the corner squares.
					float cx = px < left + r ? left + r : (px > right - r ? right - r : px);
					float cy = py < top + r ? top + r : (py > bottom - r ? bottom - r : py);
					float dx = px - cx;
					float dy = py - cy;
					inside = dx * dx + dy * dy <= r * r;
				}
				if (!inside) {
					pixels[y * w + x] = 0;
				}
			}
		}
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		result.setHasAlpha(true);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	@Override
	public String getId() {
		return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType.name() + ")";
	}
}
