/*
 * A public-field holder for a paged list of per-person duration records with an average; it has no
 * methods. TobReadDurationDatas is a non-static inner class, so each instance needs an enclosing
 * BookwormEntity.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class BookwormEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public double average;
	public int pageSize;
	public int currentPage;
	public int totalCount;
	public String code;
	public List<TobReadDurationDatas> tobReadDurationDatas;

	public class TobReadDurationDatas  implements Serializable {

		private static final long serialVersionUID = 1L;

		public String pin;
		public long durationCount;
		public String realName;
		public String photo;
		public long deptId;
		public long companyId;


	}

}
