/*
 * Splits reading-history book entries into month groups keyed by the year-month form of each
 * entry's last-read date. groupByMonth builds a new static monthIndex map on each call, and
 * groupCount reads that map, so groupCount must run only after groupByMonth; calling it earlier
 * throws a NullPointerException. The map is static and shared by every caller, and each grouping
 * call replaces the previous one.
 */
package com.weltetia.app.reader.personcenter.yuelitimeline;

import com.weltetia.app.reader.personcenter.entry.personcenterentry.YueLiBookListEntitry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TimelineGrouper {
	private static HashMap<String, MonthGroup> monthIndex;
	/**
	 * Parses the full "yyyy-MM-dd HH:mm:ss" timestamp and re-formats it with only year and month;
	 * any exception during parsing is caught and the empty string is returned instead.
	 */
	private static String formatMonth(String dateStr) {
		String resultStr = "";
		
		try {

			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = format.parse(dateStr);
			format = new SimpleDateFormat("yyyy-MM");
			resultStr = format.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	
	public static int groupCount() {
		return monthIndex.size();
	}
	
	/**
	 * One pass over books: the first book of a month creates its group and appends it to result,
	 * and later books join that group, so groups follow the order months first appear and books
	 * keep their input order within a group. Entries whose dates fail to parse all land in one
	 * group under the empty-string month.
	 */
	public static List<MonthGroup> groupByMonth(List<YueLiBookListEntitry.ResultListBean> books) {
		List<MonthGroup> result = new ArrayList<MonthGroup>();
		monthIndex = new HashMap<String, TimelineGrouper.MonthGroup>();
		for (YueLiBookListEntitry.ResultListBean book : books) {
			String month = formatMonth(book.getLastReadDate());
			if(monthIndex.containsKey(month)) {
				monthIndex.get(month).getBooks().add(book);
			} else {
				MonthGroup mg = new MonthGroup();
				mg.getBooks().add(book);
				mg.setMonth(month);
				monthIndex.put(month, mg);
				result.add(mg);
			}
		}
		
		return result;
	}
	
	/**
	 * Pairs one month label with its books; the list is created in the constructor so callers can
	 * add to it without a null check.
	 */
	public static class MonthGroup {
		List<YueLiBookListEntitry.ResultListBean> books = null;
		String month = "";
		
		public MonthGroup () {
			books = new ArrayList<YueLiBookListEntitry.ResultListBean>();
		}
		
		public List<YueLiBookListEntitry.ResultListBean> getBooks() {
			return books;
		}
		
		public void setBooks(List<YueLiBookListEntitry.ResultListBean> books) {
			this.books = books;
		}
		
		public String getMonth() {
			return month;
		}
		
		public void setMonth(String month) {
			this.month = month;
		}
	}
	
}
