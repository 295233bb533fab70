package com.elnonex.jebkit;

/**
 * 封面信息，由 NativeJeb.JEBSaveCoverImage 返回
 */
public class CoverInfo {
	public String cover_path;       // 封面图片保存路径
	public int width;               // 宽
	public int height;              // 高
}
