package com.weltetia.app.reader.view.bookshelf;

import android.widget.PopupWindow;

public class FuntionPopupWindow extends PopupWindow {

    public interface FunctionListener {
    }
}
