package com.weltetia.app.reader.entity;

/**
 * 多媒体:CD、VCD、DVD等的实体类
 */
public class BookInforMedia extends BookInforEntity{
	
	//规格或版本
	String version;
	//数量
	int size;
	//电子版价格
	String eprice;
}
