package com.elnonex.jebkit;

/**
 * 段落 path：章、段落、元素、字符坐标，书签与页面位置都用它表示
 */
public class BookMark {
	public int chapter_index;       // 章坐标
	public int paragraph_index;     // 段落坐标
	public int element_index;       // 具体段落的元素坐标
	public int char_index;          // 具体元素的字符坐标
}
