/*
 * A public-field holder for an int code and a tree of Modules. Each module can hold child modules,
 * and modules compare by their sort value, so a list of them can be ordered with standard sorting.
 * Nothing here sorts childModules.
 */
package com.weltetia.app.reader.entity.tob;

import java.io.Serializable;
import java.util.List;

public class ReadingroomFrameworkEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public List<Modules> moduleList;

	public class Modules implements Serializable, Comparable<Modules> {

		private static final long serialVersionUID = 1L;

		public int moduleId;

		public String moduleName;

		public String showName;

		public int yn;

		public int parentModuleId;

		public String created;

		public String modified;

		public int sort;

		public String contentChangeTime;

		public List<Modules> childModules;

		/**
		 * Orders by sort, ascending. The explicit comparisons avoid the int overflow that sort
		 * minus another.sort could hit with extreme values. Equal sort values give 0 even when
		 * other fields differ.
		 */
		@Override
		public int compareTo(Modules another) {

			int result = 0;
			if (sort > another.sort)
				result = 1;
			else if (sort < another.sort)
				result = -1;

			return result;
		}
	}

}
