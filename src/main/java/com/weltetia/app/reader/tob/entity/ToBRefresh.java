/*
 * Carries one ToBFreshAction value, whose only constant is REFRESH; the constructor sets it and
 * the setter can replace it.
 */
package com.weltetia.app.reader.tob.entity;

public class ToBRefresh {
	
	public static enum ToBFreshAction{
	    REFRESH,
	}
	
	private ToBFreshAction mToBRefresh;
	
	public ToBRefresh(ToBFreshAction toBFreshAction) {
		super();
		this.mToBRefresh = toBFreshAction;
	}

	public ToBFreshAction getToBRefresh() {
		return mToBRefresh;
	}

	public void setToBRefresh(ToBFreshAction toBRefresh) {
		this.mToBRefresh = toBRefresh;
	}
}
