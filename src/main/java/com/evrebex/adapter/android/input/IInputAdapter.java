package com.evrebex.adapter.android.input;

/**
 * Injects synthetic input. A swipe is delivered as one DOWN, a series of MOVEs and one UP, spread
 * over the given duration.
 */
public interface IInputAdapter {

	
	/**
     * Send a finger swipe event to the IC, it sends DOWN event to start point,
     * MOVE events from start point to end point, then UP event.
     *
     * @param inputSource  The input source.
     * @param startX X coord of start point.
     * @param startY Y coord of start point.
     * @param endX   X coord of end point.
     * @param endY   Y coord of end point.
     * @param durationMillisecond How many milliseconds between start & end points.
     */
	void sendSwipe(int inputSource, float startX, float startY, float endX, float endY, int durationMillisecond);
}
