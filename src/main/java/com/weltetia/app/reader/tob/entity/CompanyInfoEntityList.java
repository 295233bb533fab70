/*
 * Wraps a list of CompanyInfoEntity objects that starts empty rather than null.
 */
package com.weltetia.app.reader.tob.entity;

import java.util.ArrayList;
import java.util.List;

public class CompanyInfoEntityList{
	public List<CompanyInfoEntity> companyInfoEntitys = new ArrayList<CompanyInfoEntity>();
}
