/*
 * Declares an enum of five action kinds, plus a row count and an indexed row lookup for
 * implementers.
 */
package com.weltetia.app.reader.personcenter.readdata;

public interface BookNoteModelInterface {

    public enum TYPE {
        LOAD, // 加载数据
        MAKE_PUBLIC, // 设置成公开
        MAKE_PRIVATE, // 设置成私密
        DELETE, // 删除
        MORE;//还有更多
    }

    public int getRowNumber();

    public Object getRowAt(int index);

}
