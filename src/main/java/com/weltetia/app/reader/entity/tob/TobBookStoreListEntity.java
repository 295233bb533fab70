/*
 * Public fields only: a text code, a list of store entries, and a separate totalItem count.
 */
package com.weltetia.app.reader.entity.tob;

import java.util.List;

public class TobBookStoreListEntity {

	/**
	 * 业务级别码
	 */
	public String code;
	public List<TobBookStoreListInfoEntity> mallReadList;
	public int totalItem;

}
