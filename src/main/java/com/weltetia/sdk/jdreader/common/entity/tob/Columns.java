/*
 * Mutable bean for one column, a named group of books: its display name, remarks, info text, a
 * status code, the number of books it holds and two identifiers. Every field has a plain getter
 * and setter with no checks.
 */
package com.weltetia.sdk.jdreader.common.entity.tob;

public class Columns{
	
	private int infoStatus;
	
	public void setInfoStatus(int infoStatus) {
		this.infoStatus = infoStatus;
	}
	public int getInfoStatus(){
		return this.infoStatus;
	}
	
	private int addedBooks;  //栏目里面书籍的数量
	
	
	public void setAddedBooks(int addedBooks) {
		this.addedBooks = addedBooks;
	}
	public int getAddedBooks(){
		return this.addedBooks;
	}
	

	private String columnName;   //栏目名称
	
	public void setColumnName(String columnName){
        this.columnName = columnName;
    }
    public String getColumnName(){
        return this.columnName;
    }

    private String columnBookId;//栏目id
    private String remarks;//栏目描述
    /**
     * Two identifiers are kept, columnId as an int and columnBookId as a string; the setters do
     * not tie one to the other.
     */
    private int columnId;
    private String info;


    public void setRemarks(String remarks){
        this.remarks = remarks;
    }
    public String getRemarks(){
        return this.remarks;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }
    public int getColumnId(){
        return columnId;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    public String getInfo(){
        return info;
    }

    public void setColumnBookId(String columnBookId) {
        this.columnBookId = columnBookId;
    }
    public String getColumnBookId(){
        return columnBookId;
    }
}
