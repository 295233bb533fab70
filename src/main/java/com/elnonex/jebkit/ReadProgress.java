package com.elnonex.jebkit;

/**
 * 阅读进度：当前页起止位置与总量，由 NativeJeb.JEBGetReadProgressInfo 填写
 */
public class ReadProgress {
	public int from;                // 当前页起始位置
	public int to;                  // 当前页结束位置
	public int total;               // 全书总量
}
