/*
 * A public-field holder for an int code plus a Data payload that holds a module name and a list of
 * Banner image and detail URL pairs. Its inner classes need an enclosing instance.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class ReadingroomBannerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public String moduleName;

		public List<Banner> bannerList;
	}

	public class Banner implements Serializable {

		private static final long serialVersionUID = 1L;

		public String imageUrl;

		public String detailUrl;

	}

}
