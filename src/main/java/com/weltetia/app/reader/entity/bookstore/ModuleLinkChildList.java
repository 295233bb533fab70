/*
 * Serializable record of one child link entry, held in public fields with no methods; six static
 * int constants are defined alongside.
 */
package com.weltetia.app.reader.entity.bookstore;

public class ModuleLinkChildList implements java.io.Serializable {

	/**
	 * Constants run from 1 to 6, so an int field left unset reads 0 and matches none of them.
	 */
	public static final int BOOK_ADV=1;
	public static final int OUT_LINK=2;
	public static final int CLIENT_PAGE=3;
	public static final int BOOK_DETIAL=4;
	public static final int ONLY_SHOW=5;
	public static final int SEND_BOOK=6;
	public int id;
	public int fid;
	public int sort;
	public int relateType;
	public String relateTypeStr;
	public int status;
	public String statusStr;
	
	public String uploadDomainName;
	public String creator;
	public String created;
	public String modified;
	public String expressDesc;
	public String relateLink;
	public String picAddress;
	public String picAddressAll;
	public String spread;
	public String appLink;
	public String rtypeStr;
	public String rtypeEn;
	public int rtype;
	public int showMoreType;//显示更多类型
	public int showMoreStatus;//显示更多跳转状态


	/**
	 * moreStatus is a separate field from showMoreStatus, and nothing keeps them in step.
	 */
	public int moreStatus;

	public String showName;

	
	
}
