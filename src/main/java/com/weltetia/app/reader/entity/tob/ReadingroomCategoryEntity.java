/*
 * A public-field holder for an int code plus Data, which holds a module name and a list of
 * Category entries. Each Category has an id, a name and a URL. Its inner classes need an enclosing
 * instance.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class ReadingroomCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public String moduleName;

		public List<Category> categoryList;
	}

	public class Category implements Serializable {

		private static final long serialVersionUID = 1L;

		public long catId;

		public String catName;

		public String url;

	}

}
