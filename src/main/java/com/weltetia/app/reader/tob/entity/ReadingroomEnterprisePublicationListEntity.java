/*
 * Holds a list of enterprise magazines and turns them into JDEBook objects on demand.
 * getJDEBookList builds that list once from magazineList and keeps it in mJDEBookList. Later calls
 * return the kept list even if magazineList has changed, unless setJDEBookList replaces or clears
 * it. During the conversion, convertSize turns each magazine's size in bytes into megabytes.
 */
package com.weltetia.app.reader.tob.entity;

import com.weltetia.app.reader.entity.extra.JDEBook;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业期刊列表实体
 */
public class ReadingroomEnterprisePublicationListEntity implements Serializable{

	private static final long serialVersionUID = 2159680343996086823L;
	
	private int code;
	private int total;
	private List<EnterprisePublicationEntity> magazineList;
	/**
	 * Lazily built cache of converted books; it stays null until it is first built or set.
	 */
	private List<JDEBook> mJDEBookList; 
	
	public List<JDEBook> getJDEBookList() {
		// Builds only when nothing is cached and there is at least one magazine, so a null or
		// empty magazineList makes this method return null.
		if(mJDEBookList == null && magazineList!=null && magazineList.size() > 0){
			mJDEBookList = new ArrayList<JDEBook>();
			for (EnterprisePublicationEntity enterprisePublicationEntity:magazineList) {
				JDEBook JDEBook = new JDEBook();
				JDEBook.name = enterprisePublicationEntity.getTitle();
				JDEBook.author = enterprisePublicationEntity.getAuthor();
				JDEBook.orderTime = enterprisePublicationEntity.getTime();
				JDEBook.imgUrl = enterprisePublicationEntity.getCoverImage();
				JDEBook.fileUrl = enterprisePublicationEntity.getFileUrl();
				// The int id becomes a string by concatenation; for example, 42 becomes "42".
				JDEBook.bookId = enterprisePublicationEntity.getEbookId()+"";
				JDEBook.size = enterprisePublicationEntity.convertSize();
				// The format fields on each JDEBook are fixed values set here, not copied from the
				// magazine.
				JDEBook.formatMeaning = "pdf";
				JDEBook.format = 1;
				
				mJDEBookList.add(JDEBook);
			}
		}
		return mJDEBookList;
	}
	
	/**
	 * Passing null clears the cache, so the next getJDEBookList call rebuilds it from the current
	 * magazineList.
	 */
	public void setJDEBookList(List<JDEBook> books){
		mJDEBookList = books;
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

	/**
	 * 企业微期刊内部类
	 */
	public class EnterprisePublicationEntity implements Serializable{

		private static final long serialVersionUID = 3065882436488944122L;
		
		private int bookType = 1;
		private int ebookId;
		private String title;
		private String author;
		private String time;
		private String fileUrl;
		private String coverImage;
		/**
		 * File size in bytes, which convertSize reads.
		 */
		private int size;
		private String formatMeaning = "pdf";
		private int format = 1;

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
		 * 将原文件字节数转化成MB，保留小数点后两位，四舍五入
		 */
		public float convertSize(){
			// A size of zero or less returns 0. Otherwise the bytes are divided by 1024 twice and
			// rounded half-up to two decimals. For example, 1572864 bytes gives 1536 KB, then 1.5
			// MB, returned as 1.5, and 1000000 bytes gives about 0.9537 MB, returned as 0.95.
			float fileSize = 0;
			if(size > 0){
				long sizeInByte = size;
				float sizeInKb = (float)sizeInByte/1024;
				float sizeInMb = sizeInKb/1024;
				// new BigDecimal on a float takes the exact binary value of that float, so the
				// rounding works on that value and not on its printed decimal form.
				BigDecimal bigDecimalSize = new BigDecimal(sizeInMb);
				fileSize = bigDecimalSize.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			}
			return fileSize;
		}
		
		public int getSize() {
			return size;
		}
		
		public void setSize(int size) {
			this.size = size;
		}

		public String getFormatMeaning() {
			return "pdf";
		}

		public void setFormatMeaning(String formatMeaning) {
			this.formatMeaning = formatMeaning;
		}

		public int getFormat() {
			return 1;
		}

		public void setFormat(int format) {
			this.format = format;
		}

		public int getBookType() {
			return bookType;
		}

		public void setBookType(int bookType) {
			this.bookType = bookType;
		}
	}
}
