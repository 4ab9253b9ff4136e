// Stand-in for the maker's framework class DateUtil: the business date and period boundaries.
package com.ixnenor.fsc.common.date;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.ixnenor.util.application.ApplicationConfig;
import com.ixnenor.util.log.Logger;

public class DateUtil {
	private static final Logger logger = Logger.getInstance(DateUtil.class);

	public static Date getBizDate() {
		String bizDate = ApplicationConfig.getApplicationConfig().getProperty("bizDate");
		if (bizDate != null && bizDate.length() > 0) {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			fmt.setLenient(false);
			try {
				return fmt.parse(bizDate);
			}
			catch (ParseException e) {
				logger.warn("bizDate is not a yyyy-MM-dd date, using today: " + bizDate);
			}
		}
		return day(new Date()).getTime();
	}

	private static Calendar day(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	public static Date getFirstDayOfWeek(Date date) {
		Calendar cal = day(date);
		// Monday (2) goes back 0 days, Sunday (1) goes back 6
		cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return cal.getTime();
	}

	public static Date getLastDayOfWeek(Date date) {
		Calendar cal = day(getFirstDayOfWeek(date));
		cal.add(Calendar.DATE, 6);
		return cal.getTime();
	}

	public static Date getFirstDayOfMonth(Date date) {
		Calendar cal = day(date);
		cal.set(Calendar.DATE, 1);
		return cal.getTime();
	}

	public static Date getLastDayOfMonth(Date date) {
		Calendar cal = day(date);
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		return cal.getTime();
	}

	public static Date getFirstDayOfQuarter(Date date) {
		Calendar cal = day(date);
		int month = cal.get(Calendar.MONTH);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, month / 3 * 3);
		return cal.getTime();
	}

	public static Date getLastDayOfQuarter(Date date) {
		Calendar cal = day(date);
		int month = cal.get(Calendar.MONTH);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, month / 3 * 3 + 2);
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		return cal.getTime();
	}

	public static Date getFirstDayOfYear(Date date) {
		Calendar cal = day(date);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		return cal.getTime();
	}

	public static Date getLastDayOfYear(Date date) {
		Calendar cal = day(date);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, Calendar.DECEMBER);
		cal.set(Calendar.DATE, 31);
		return cal.getTime();
	}

	public static Timestamp getGMTSqlTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static Timestamp getGMTTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}
}
