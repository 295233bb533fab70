/*
 * Holds one screen-coordinate rectangle of a text selection, given by its start and end corners.
 */
package com.elnonex.jebkit;

/**
 * 选中区域的一个矩形框（屏幕坐标）
 */
public class SelectRect {
	public int xStart;
	public int yStart;
	public int xEnd;
	public int yEnd;
}
