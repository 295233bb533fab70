package com.elnonex.jebkit;

/**
 * 选中文本信息，由 NativeJeb.JEBGetSelectedTextInfo 填写
 */
public class SelectInfo {
	public String select_text;      // 选中的文本
	public int chapter_index;       // 章坐标
	public int start_paragraph;     // 起始段落坐标
	public int start_element;       // 起始元素坐标
	public int start_char;          // 起始字符坐标
	public int end_paragraph;       // 结束段落坐标
	public int end_element;         // 结束元素坐标
	public int end_char;            // 结束字符坐标
}
