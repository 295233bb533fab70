/*
 * Holds a status code and a data block that names a module and lists its banners, each an image
 * and a detail link.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class ReadingroomBannerEntity implements Serializable{
	/**
	 * Banner and Data are non-static inner classes, so each carries a reference to the enclosing
	 * entity, which is serialized with it.
	 */
	public class Banner implements Serializable{
		private static final long serialVersionUID = 1L;
		public String imageUrl;
		public String detailUrl;
	}
	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;
		public String moduleName;
		public List<Banner> bannerList;
	}
	private static final long serialVersionUID = 1L;
	public int code;
	public Data data;
	
	public ReadingroomBannerEntity(){
		
	}
}
