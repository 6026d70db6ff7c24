package com.zenbevio.secure.crypto;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/** The date moved by the given number of days. */
	public static Date offset(Date date, int days) {
		// This uses the default time zone, so days are local days.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Days roll over month and year: Jan 31 plus 1 is Feb 1. A negative count goes back.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** The start (00:00:00.000) of the date's day. */
	public static Date truncate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
