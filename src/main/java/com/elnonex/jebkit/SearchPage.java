package com.elnonex.jebkit;

/**
 * 页面搜索结果，由 NativeJeb.JEBGetPageSearchData 返回
 */
public class SearchPage {
	public int chapter_index;       // 章坐标
	public int paragraph_index;     // 段落坐标
	public int element_index;       // 具体段落的元素坐标
	public int char_index;          // 具体元素的字符坐标
	public int search_index;        // 字串位置坐标
}
