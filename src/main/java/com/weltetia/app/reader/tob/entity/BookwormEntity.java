/*
 * Holds a paged list of reading durations per person, with a total count, page fields, an average
 * and a status code.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class BookwormEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Non-static inner class, so serializing an entry also writes the BookwormEntity that encloses
	 * it.
	 */
	public class TobReadDurationDatas implements Serializable {
		private static final long serialVersionUID = 1L;

		public String photo;
		public String realName;
		public String pin;
		public long companyId;
		public long deptId;
		public long durationCount;

		public TobReadDurationDatas() {
		}
	}

	public int totalCount;//总人数
	public int currentPage;//当前页码
	public int pageSize;
    public double average;

    public List<TobReadDurationDatas> tobReadDurationDatas;
    public String code;
}
