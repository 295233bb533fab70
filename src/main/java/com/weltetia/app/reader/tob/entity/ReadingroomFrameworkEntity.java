/*
 * Holds a status code and a list of modules that can nest through childModules and can be ordered
 * by their sort field.
 */
package com.weltetia.app.reader.tob.entity;

import java.io.Serializable;
import java.util.List;

public class ReadingroomFrameworkEntity implements Serializable{
	public class Modules implements Serializable,Comparable<Modules>{
		private static final long serialVersionUID = 1L;

		public int moduleId;
		public String moduleName;
		public int parentModuleId;
		public List<Modules> childModules;
		public int sort;
		public int yn;
		public String created;
		public String modified;
		public String showName;//栏目名称

		/**
		 * Orders modules by ascending sort value, so sort 3 comes before sort 5. Comparing the
		 * values, rather than subtracting them, cannot overflow, and equal values return 0, so a
		 * stable sort keeps their existing order.
		 */
		@Override
		public int compareTo(Modules another) {
			if(sort > another.sort){
				return 1;
			}else if(sort < another.sort){
				return -1;
			}
			return 0;
		}
	}
	private static final long serialVersionUID = 1L;
	
	public int code;
	public List<Modules> moduleList;
}
