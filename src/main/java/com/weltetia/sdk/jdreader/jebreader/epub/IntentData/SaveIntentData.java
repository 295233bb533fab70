/*
 * Keeps a single static outline list that any code in the process can set and later read back; it
 * is null until setOutlineItems is called.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.IntentData;

import com.weltetia.sdk.jdreader.jebreader.epub.reading.OutlineItem;

import java.util.ArrayList;

public class SaveIntentData {
	//目录数据
	public static ArrayList<OutlineItem> outlineItems;
	
	public static ArrayList<OutlineItem> getOutlineItems() {
		return outlineItems;
	}
	public static void setOutlineItems(ArrayList<OutlineItem> outlineItems) {
		SaveIntentData.outlineItems = outlineItems;
	}
	
	
}
