package com.torverel.app.slideview;

import android.graphics.Canvas;

/**
 * Side-menu types. Only the canvas transformer is used: it changes how the menu is drawn while it
 * opens.
 */
public class SlidingMenu {

	public interface CanvasTransformer {
		/**
		 * @param canvas the menu's canvas, to scale, translate etc. before the menu draws
		 * @param percentOpen 0 (closed) to 1 (fully open)
		 */
		void transformCanvas(Canvas canvas, float percentOpen);
	}
}
