package com.zenbevio.secure.bind;

import com.zenbevio.secure.widget.SendSmsTimeCount;

/** The sign-card page's SMS wait: the code button stays off while it runs and is refreshed each tick. */
class CountdownTickListener implements SendSmsTimeCount.OnTimeTick {

	final SignCardFragment page;

	CountdownTickListener(SignCardFragment page) {
		this.page = page;
	}

	@Override
	public void onTick(int secondsLeft) {
		// Ticks and finish both send message 1, so the page re-checks its button while counting
		// and once more at the end.
		page.sendMessage(1);
	}

	@Override
	public void onFinish() {
		page.sendMessage(1);
	}
}
