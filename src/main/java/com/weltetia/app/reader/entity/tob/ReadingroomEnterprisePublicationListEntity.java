/*
 * Holds a result code, a total and a list of publication records, and turns that list into JDEBook
 * objects on demand. getJDEBookList builds the converted list once from magazineList and caches it
 * in mJDEBookList. After that it returns the cache, so changes made to magazineList later are not
 * reflected unless the cache is cleared through setJDEBookList(null). Format and book type are
 * fixed to pdf and 1 by the getters, whatever their setters were given.
 */
package com.weltetia.app.reader.entity.tob;

import com.weltetia.sdk.jdreader.common.entity.JDEBook;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReadingroomEnterprisePublicationListEntity implements Serializable {
	private static final long serialVersionUID = 2159680343996086823L;
	private int code;
	private int total;
	private List<EnterprisePublicationEntity> magazineList;

	/**
	 * A non-static inner class, so each record needs an enclosing list entity to be created.
	 */
	public class EnterprisePublicationEntity implements Serializable {
		private static final long serialVersionUID = 3065882436488944122L;
		private String title;
		private String author;
		private String time;
		private String fileUrl;
		private String coverImage;
		private int ebookId;
		private int size;
		/** 格式，当前格式为pdf, */
		private int format = 1;
		private int bookType = 1;
		private String formatMeaning = "pdf";

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		public String getCoverImage() {
			return coverImage;
		}

		public void setCoverImage(String coverImage) {
			this.coverImage = coverImage;
		}

		public int getEbookId() {
			return ebookId;
		}

		public void setEbookId(int ebookId) {
			this.ebookId = ebookId;
		}

		/**
		 * Converts the byte count to mebibytes and rounds to two decimals using rounding mode 4,
		 * which is BigDecimal's ROUND_HALF_UP. For example, 1000000 bytes gives 0.953674…, which
		 * becomes 0.95, and 1572864 gives 1.50. A size of 0 or less returns 0. The float result
		 * may not be exactly two decimals in binary.
		 */
		public float convertSize() {
			float newSize = 0;
			if (size > 0) {
				newSize = size / 1024f / 1024f;
				BigDecimal bigDecimal = new BigDecimal(newSize);
				bigDecimal = bigDecimal.setScale(2, 4);
				newSize = bigDecimal.floatValue();
			}
			return newSize;

		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		/**
		 * Returns the constant "pdf" rather than the field. A value passed to setFormatMeaning is
		 * stored but never returned here.
		 */
		public String getFormatMeaning() {
			return "pdf";
		}

		public void setFormatMeaning(String formatMeaning) {
			this.formatMeaning = formatMeaning;
		}

		/**
		 * Always returns 1, whatever setFormat stored.
		 */
		public int getFormat() {

			return 1;
		}

		public void setFormat(int format) {
			this.format = format;
		}

		/**
		 * Always returns 1, whatever setBookType stored.
		 */
		public int getBookType() {

			return 1;
		}

		public void setBookType(int bookType) {
			this.bookType = bookType;
		}

	}

	/**
	 * A lazily built cache of the converted magazineList, and null until the first successful
	 * build or a call to the setter.
	 */
	private List<JDEBook> mJDEBookList;

	/**
	 * Builds the cache only when it is null and magazineList has at least one entry; otherwise it
	 * returns whatever is cached, which may be null. Each record maps to a new JDEBook, with the
	 * size converted to rounded mebibytes.
	 */
	public List<JDEBook> getJDEBookList() {
		if (mJDEBookList == null && magazineList != null && magazineList.size() > 0) {
			mJDEBookList = new ArrayList<JDEBook>();
			for (EnterprisePublicationEntity entity : magazineList) {
				JDEBook book = new JDEBook();
				book.name = entity.getTitle();
				book.author = entity.getAuthor();
				book.orderTime = entity.getTime();
				book.imgUrl = entity.getCoverImage();
				book.fileUrl = entity.getFileUrl();
				book.setBookId(entity.getEbookId());
				book.size = entity.convertSize();
				// These match the constant values the record getters return, rather than reading
				// them from the record.
				book.formatMeaning = "pdf";
				book.format = 1;
				mJDEBookList.add(book);
			}
		}
		return mJDEBookList;
	}

	/**
	 * Replaces the cache directly. Passing null makes the next getJDEBookList call rebuild it from
	 * magazineList.
	 */
	public void setJDEBookList(List<JDEBook> mJDEBookList) {
		this.mJDEBookList = mJDEBookList;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<EnterprisePublicationEntity> getMagazineList() {
		return magazineList;
	}

	public void setMagazineList(List<EnterprisePublicationEntity> magazineList) {
		this.magazineList = magazineList;
	}

}
