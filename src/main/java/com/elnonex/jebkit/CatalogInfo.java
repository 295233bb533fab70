package com.elnonex.jebkit;

/**
 * 目录项，由 NativeJeb.JEBGetCatalogData 返回
 */
public class CatalogInfo {
	public String catalog_name;     // 目录名
	public int catalog_level;       // 目录层级，0 为顶层
	public int chapter_index;       // 所在章坐标
	public int catalog_index;       // 目录项坐标
}
