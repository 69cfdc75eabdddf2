// Stand-in for glide-transformations' BlurTransformation (the served one targets another Glide):
// on Glide 3's BitmapTransformation, a box blur of the given radius (horizontal then vertical pass).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs by two transposing box passes into a pooled or new ARGB_8888 bitmap of the source's size;
 * a radius below 1 counts as 1, and edge pixels repeat past the border.
 */
public class BlurTransformation extends BitmapTransformation {
	private final int radius;

	public BlurTransformation(Context context, int radius) {
		super(context);
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int w = source.getWidth();
		int h = source.getHeight();
		int r = Math.max(1, radius);
		int[] pixels = new int[w * h];
		int[] turned = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		// Each pass blurs the rows and writes them turned (transposed), so the second pass blurs
		// the columns and turns the image back.
		blurRowsTurned(pixels, turned, w, h, r);
		blurRowsTurned(turned, pixels, h, w, r);
		Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		result.setHasAlpha(source.hasAlpha());
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** Box blur of each row of in (w by h, edges repeated), written to out as column y of an h by w image. */
	private static void blurRowsTurned(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
				int add = in[row + Math.min(x + r + 1, w - 1)];
				int sub = in[row + Math.max(x - r, 0)];
				a += (add >>> 24) - (sub >>> 24);
				red += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
				g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
				b += (add & 0xFF) - (sub & 0xFF);
			}
		}
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + radius + ")";
	}
}
