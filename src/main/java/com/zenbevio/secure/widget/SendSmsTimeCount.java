package com.zenbevio.secure.widget;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * The 60-second wait before an SMS code can be asked again. One countdown per slot, shared by
 * the pages that use the same slot; it ticks once a second on the main thread.
 */
public class SendSmsTimeCount {

	/** Told each second while the countdown runs, and once when it ends. */
	public interface OnTimeTick {
		void onTick(int secondsLeft);

		void onFinish();
	}

	private static final int SECONDS = 60;
	/**
	 * Static, so a countdown outlives the page that started it; a later page on the same slot
	 * finds it still running.
	 */
	private static final SparseArray<SendSmsTimeCount> SLOTS = new SparseArray<SendSmsTimeCount>();

	/**
	 * The handler is bound to the main looper, so ticks run on the main thread whichever thread
	 * calls start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnTimeTick listener;
	private int secondsLeft;
	private boolean finished = true;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			// After start's onTick(60), ticks report 59 down to 1; the sixtieth tick calls
			// onFinish instead of onTick(0).
			if (secondsLeft <= 0) {
				finish();
			} else {
				if (listener != null) {
					listener.onTick(secondsLeft);
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	private SendSmsTimeCount() {
	}

	/**
	 * Synchronized, so two callers cannot create two countdowns for the same slot.
	 */
	public static synchronized SendSmsTimeCount getTimeCount(int slot) {
		SendSmsTimeCount count = SLOTS.get(slot);
		if (count == null) {
			count = new SendSmsTimeCount();
			SLOTS.put(slot, count);
		}
		return count;
	}

	public void setTimeTickListener(OnTimeTick listener) {
		// Each countdown has only one listener, and a new page's listener replaces the previous
		// one.
		this.listener = listener;
	}

	public void start() {
		// Any pending tick is removed first, so restarting never runs two chains at once.
		handler.removeCallbacks(tick);
		finished = false;
		secondsLeft = SECONDS;
		if (listener != null) {
			listener.onTick(secondsLeft);
		}
		handler.postDelayed(tick, 1000);
	}

	public void finish() {
		handler.removeCallbacks(tick);
		finished = true;
		secondsLeft = 0;
		// onFinish is called on every finish, even when the countdown had already ended.
		if (listener != null) {
			listener.onFinish();
		}
	}

	public boolean isFinish() {
		return finished;
	}
}
