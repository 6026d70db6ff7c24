package com.zenbevio.secure.widget;

import android.os.CountDownTimer;

/**
 * The 60-second wait before an SMS code can be asked again. One counter per slot (each screen
 * that sends codes has its own), kept across screens so reopening a page does not resend early.
 */
public class SendSmsTimeCount {

	/** Told every second while counting and once when the wait is over. */
	public interface OnTimeTick {
		void onTick(long secondsLeft);

		void onFinish();
	}

	private static final long WAIT_MILLIS = 60000;
	private static final SendSmsTimeCount[] SLOTS = new SendSmsTimeCount[8];

	private CountDownTimer timer;
	private boolean finished = true;
	private OnTimeTick listener;

	public static synchronized SendSmsTimeCount getTimeCount(int slot) {
		if (SLOTS[slot] == null) {
			SLOTS[slot] = new SendSmsTimeCount();
		}
		return SLOTS[slot];
	}

	public void setTimeTickListener(OnTimeTick listener) {
		this.listener = listener;
	}

	public void start() {
		if (timer != null) {
			timer.cancel();
		}
		finished = false;
		timer = new CountDownTimer(WAIT_MILLIS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (listener != null) {
					listener.onTick(millisUntilFinished / 1000);
				}
			}

			@Override
			public void onFinish() {
				SendSmsTimeCount.this.finish();
			}
		}.start();
	}

	/** Ends the wait now. */
	public void finish() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		finished = true;
		if (listener != null) {
			listener.onFinish();
		}
	}

	public boolean isFinish() {
		return finished;
	}
}
