/*
 * Builds a 3 x 3 lock-pattern input. Touch events map finger points to cells through hit, and add
 * appends each new cell once while notifying the listener. The pattern list and the drawn grid are
 * kept in step and both reset by clearPattern, which touch-down and cancel call. A non-empty
 * pattern is reported on touch-up, and onDraw draws lines between consecutive cells, then the
 * dots, in the current mode's colour.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots: the finger joins dots into a pattern. A cell is added when the finger
 * passes within its circle; lifting the finger hands the pattern to the listener.
 */
public class LockPatternView extends View {

	/** One dot of the grid. */
	public static class Cell {
		/**
		 * Fixed grid position; both row and column run from 0 to 2.
		 */
		final int row;
		final int column;

		/**
		 * Nine cells are made once and shared, so cells can be compared with == and used in
		 * contains.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * Row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	/**
	 * Wrong draws red; Correct and Animate draw the same blue.
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/**
	 * Each list handed to the listener is a copy.
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Cells in the order drawn.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	/**
	 * Mirrors pattern, so the duplicate check in add needs no search of the list.
	 */
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;

	public LockPatternView(Context context) {
		super(context);
		dotPaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStrokeWidth(4);
		linePaint.setStrokeWidth(8);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : drawn) {
			java.util.Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	/**
	 * One third of the view's width or height.
	 */
	private float cellSize(boolean horizontal) {
		return (horizontal ? getWidth() : getHeight()) / 3f;
	}

	/** The cell whose circle (a third of a square) holds the point, or null. */
	private Cell hit(float x, float y) {
		float w = cellSize(true);
		float h = cellSize(false);
		// Before layout the size is 0, and every touch misses.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Truncation picks the grid column and row under the point.
		int column = (int) (x / w);
		int row = (int) (y / h);
		// Points outside the view map to no cell.
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		float dx = x - (column + 0.5f) * w;
		float dy = y - (row + 0.5f) * h;
		// With a 300 x 300 view, cells are 100 wide and the radius is about 33.3. A touch at
		// (60,40) is 10 and -10 from centre (50,50): 200 ≤ 1111, so it hits (0,0). A touch at
		// (95,95) gives 4050 and misses.
		float radius = Math.min(w, h) / 3f;
		return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
	}

	private void add(Cell cell) {
		// A miss (null) or a cell already used is ignored, so each cell appears once.
		if (cell != null && !drawn[cell.row][cell.column]) {
			drawn[cell.row][cell.column] = true;
			pattern.add(cell);
			if (listener != null) {
				// The listener gets a copy, so it cannot alter the view's list.
				listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view declines the event.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch starts a fresh pattern, and the listener hears cleared before
				// start.
				clearPattern();
				if (listener != null) {
					listener.onPatternCleared();
					listener.onPatternStart();
				}
				add(hit(event.getX(), event.getY()));
				return true;
			case MotionEvent.ACTION_MOVE:
				// Points batched between events are checked as well, so a fast swipe does not skip
				// cells.
				for (int i = 0; i < event.getHistorySize(); i++) {
					add(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
				}
				add(hit(event.getX(), event.getY()));
				return true;
			case MotionEvent.ACTION_UP:
				add(hit(event.getX(), event.getY()));
				// A touch that hit no cell reports nothing.
				if (!pattern.isEmpty() && listener != null) {
					listener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// Cancel clears without reporting a pattern.
				clearPattern();
				if (listener != null) {
					listener.onPatternCleared();
				}
				return true;
			default:
				return false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = cellSize(true);
		float h = cellSize(false);
		float radius = Math.min(w, h) / 3f;
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x02, 0x8a, 0xd7);
		linePaint.setColor(color);
		// Starting from 1 joins each cell to the one before it; one cell draws no line.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w, (b.row + 0.5f) * h, linePaint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				// Used cells take the mode colour; the rest stay grey.
				dotPaint.setColor(drawn[r][c] ? color : Color.GRAY);
				canvas.drawCircle((c + 0.5f) * w, (r + 0.5f) * h, radius, dotPaint);
			}
		}
	}
}
