package com.elnonex.jebkit;

/**
 * 超链接信息，由 NativeJeb.JEBGetHyperLinkInfo 填写
 */
public class EpubHyperlinkInfo {
	public int link_type;           // 链接类型：书内或外部
	public String link_url;         // 链接地址
	public int chapter_index;       // 书内链接的目标章坐标
	public int paragraph_index;     // 书内链接的目标段落坐标
}
