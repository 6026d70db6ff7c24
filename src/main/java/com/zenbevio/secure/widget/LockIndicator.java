/*
 * Draws a small 3 x 3 preview of a pattern, filling the dots of the cells it contains. The fill is
 * red in Wrong mode and blue otherwise; cells not in the pattern are grey outlines. Each setter
 * redraws the view.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A small 3 x 3 grid that shows the pattern drawn first, filling its dots. */
public class LockIndicator extends View {

	/**
	 * Holds its own cell list, in order.
	 */
	private final List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LockPatternView.DisplayMode displayMode = LockPatternView.DisplayMode.Correct;

	public LockIndicator(Context context) {
		super(context);
	}

	public void clearPattern() {
		pattern.clear();
		invalidate();
	}

	public void setPattern(List<LockPatternView.Cell> cells) {
		pattern.clear();
		// Copying means later changes to the caller's list do not reach the preview.
		pattern.addAll(cells);
		invalidate();
	}

	public void setDisplayMode(LockPatternView.DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/** The cells it shows, in order. */
	public List<LockPatternView.Cell> getPattern() {
		// A copy is returned, so callers cannot change the shown cells.
		return new ArrayList<LockPatternView.Cell>(pattern);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 3f;
		float h = getHeight() / 3f;
		// The dot radius is a quarter of the smaller cell side; a 90 x 90 view gives 30-pixel
		// cells and a radius of 7.5.
		float radius = Math.min(w, h) / 4f;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// Cell.of returns shared instances, so contains finds a cell even by identity.
				boolean on = pattern.contains(LockPatternView.Cell.of(r, c));
				paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
				// Animate uses the same blue as Correct.
				paint.setColor(on ? (displayMode == LockPatternView.DisplayMode.Wrong ? Color.RED
						: Color.rgb(0x02, 0x8a, 0xd7)) : Color.GRAY);
				canvas.drawCircle((c + 0.5f) * w, (r + 0.5f) * h, radius, paint);
			}
		}
	}
}
