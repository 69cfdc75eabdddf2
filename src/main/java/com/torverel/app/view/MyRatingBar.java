/*
 * Draws five stars and fills them in proportion to a rating between 0 and 5. onMeasure asks for
 * room for five stars at their preferred size. drawnStarSize shrinks that size to the real bounds,
 * and both onDraw and the touch mapping in countAt use it, so drawing and hit-testing agree. Touch
 * sets whole counts through setRating, which tells the listener. setRatings stores any fraction
 * without telling anyone, and onDraw fills a star partly by clipping.
 */
package com.torverel.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars. Touching or dragging across it picks a whole number of stars (0 to 5)
 * while the view is enabled; a disabled one only shows its rating, which may be fractional
 * (setRatings).
 */
public class MyRatingBar extends View {

	private static final int STAR_COUNT = 5;
	/**
	 * These are ARGB ints: the top byte is alpha, so both colours are fully opaque.
	 */
	private static final int COLOR_ON = 0xFFFFB400;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	/**
	 * Always kept within 0..5 by both setters; it holds a whole number after setRating and may
	 * hold a fraction after setRatings.
	 */
	private float rating;
	private OnSeekChangedListener onSeekChangedListener;
	private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path starPath = new Path();
	/** Preferred star size and gap, in pixels. */
	private final float starSize;
	private final float spacing;

	public interface OnSeekChangedListener {
		/** Called when the star count is set, with the count before and after. */
		void onSeekChanged(int lastcount, int count);
	}

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		starSize = 28 * density;
		spacing = 8 * density;
		onPaint.setColor(COLOR_ON);
		offPaint.setColor(COLOR_OFF);
	}

	public void setOnSeekChangedListener(OnSeekChangedListener listener) {
		onSeekChangedListener = listener;
	}

	/** Sets a whole number of stars (clamped to 0..5) and tells the listener. */
	public void setRating(int count) {
		count = Math.max(0, Math.min(STAR_COUNT, count));
		// Truncates any fraction from setRatings: a rating of 3.5 reports 3 as the last count.
		int lastcount = (int) rating;
		rating = count;
		invalidate();
		if (onSeekChangedListener != null) {
			onSeekChangedListener.onSeekChanged(lastcount, count);
		}
	}

	/** Shows a rating (clamped to 0..5); a fraction fills part of a star. The listener isn't told. */
	public void setRatings(float ratings) {
		rating = Math.max(0f, Math.min(STAR_COUNT, ratings));
		invalidate();
	}

	public float getRatings() {
		return rating;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five stars and four gaps plus padding. At density 2 that is 5 × 56 + 4 × 16 = 344 px
		// wide and 56 px tall before padding.
		int w = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing) + getPaddingLeft() + getPaddingRight();
		int h = (int) starSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/** Side of one star as drawn: the preferred size, shrunk to fit the view. */
	private float drawnStarSize() {
		// The gaps stay at their full size, so a narrow view shrinks only the stars. The result is
		// clamped at 0, and onDraw and countAt then do nothing.
		float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * spacing) / STAR_COUNT;
		float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.max(0f, Math.min(starSize, Math.min(byWidth, byHeight)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = drawnStarSize();
		if (size <= 0) {
			return;
		}
		// Centres the row vertically inside the padding; horizontally the stars start at the left
		// padding.
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = getPaddingLeft() + i * (size + spacing);
			buildStar(left + size / 2, top + size / 2, size / 2);
			canvas.drawPath(starPath, offPaint);
			// fill is how much of star i is lit. With rating 2.4, stars 0 and 1 get 1, star 2 gets
			// 0.4 (clipped to the left 40 % of its box), and stars 3 and 4 get 0.
			float fill = Math.max(0f, Math.min(1f, rating - i));
			if (fill > 0) {
				// The save and restore pair limits the clip to this one star's fill.
				canvas.save();
				canvas.clipRect(left, top, left + size * fill, top + size);
				canvas.drawPath(starPath, onPaint);
				canvas.restore();
			}
		}
	}

	/** A five-pointed star centred on (cx, cy), pointing up, in starPath. */
	private void buildStar(float cx, float cy, float outer) {
		// 0.382 is the ratio of inner to outer radius used for the star's inner corners.
		float inner = outer * 0.382f;
		starPath.reset();
		for (int k = 0; k < 10; k++) {
			// Ten points 36° apart, alternating outer and inner radius, starting straight up at
			// −90°.
			double angle = Math.toRadians(-90 + k * 36);
			float r = (k % 2 == 0) ? outer : inner;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (k == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag, so a horizontal drag keeps
				// changing the count.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// fall through: the touched star counts at once
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int count = countAt(event.getX());
			// Comparing against the float rating also calls setRating when a whole count replaces
			// a fraction, for example 3 after 3.5.
			if (count != rating) {
				setRating(count);
			}
			return true;
		default:
			// Every other action is consumed too, so the gesture is not passed on to the parent.
			return true;
		}
	}

	/** Stars up to and including the one under x: 0 left of the first star, 5 past the last. */
	private int countAt(float x) {
		float size = drawnStarSize();
		float offset = x - getPaddingLeft();
		if (offset <= 0 || size <= 0) {
			return 0;
		}
		// Each star owns its width plus the gap after it. With size 56 and spacing 16, x = 10 past
		// the padding gives 10 / 72 → 0, plus 1 = 1 star. x = 80 gives 2 stars. The min caps
		// anything past the fifth star at 5.
		int count = (int) (offset / (size + spacing)) + 1;
		return Math.min(STAR_COUNT, count);
	}
}
