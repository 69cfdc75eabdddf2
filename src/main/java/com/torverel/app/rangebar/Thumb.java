package com.torverel.app.rangebar;

/**
 * A range bar's thumb: its horizontal position, which Bar turns into the nearest tick.
 */
public class Thumb {

	private float mX;

	Thumb(float x) {
		mX = x;
	}

	float getX() {
		return mX;
	}

	void setX(float x) {
		mX = x;
	}
}
