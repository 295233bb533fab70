/*
 * A public-field holder for an int code and Data. Data carries a module name, an hour total, one
 * top book and one top reader. Only TopReadBook has logic: its logo getter falls back between two
 * fields.
 */
package com.weltetia.app.reader.entity.tob;

import android.text.TextUtils;

import java.io.Serializable;

public class ReadingroomEnterpriseDataEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;

	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		public String moduleName;

		public int totalHours;

		public TopReadBook topReadBook;
		
		public TopReader topReader;
	}

	public class TopReader implements Serializable {

		private static final long serialVersionUID = 1L;

		public String headPic;

		public String realname;
	}

	public class TopReadBook implements Serializable {
		public String newLogo;
		/**
		 * TextUtils.isEmpty treats both null and "" as empty. For example, newLogo "" with logo
		 * "a.png" returns "a.png". When newLogo is non-empty it wins, and when both are empty the
		 * method returns logo as it is.
		 */
		public String getNewLogo(){
			return TextUtils.isEmpty(newLogo) ? getLogo() : newLogo;
		}
		public void setNewLogo(String newLogo) {
			this.newLogo = newLogo;
		}
		private static final long serialVersionUID = 1L;

		public int ebookId;

		public String logo;

		public String ebookName;

		public String author;
		
		public int secondCatId1;
		
		public int venderRate;

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

	}

}
