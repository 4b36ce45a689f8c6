/*
 * Mutable sample of one touch: position plus pressure, size, color, angle, velocity and time.
 */
package com.velvevo.smoothdrawer.tools;

public final class TouchPoint {
	public float x;
	public float y;

	public float pressure;
	public float size;
	public int color;

	public float angle;
	public float velocity;
	public float time;

	public TouchPoint() {
	}

	/**
	 * Copies every attribute from point except position, which comes from x and y.
	 */
	public TouchPoint(float x, float y, TouchPoint point) {
		this.x = x;
		this.y = y;
		this.pressure = point.pressure;
		this.size = point.size;
		this.color = point.color;
		this.angle = point.angle;
		this.velocity = point.velocity;
		this.time = point.time;
	}
}
