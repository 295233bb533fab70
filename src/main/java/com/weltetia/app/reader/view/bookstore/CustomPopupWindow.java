package com.weltetia.app.reader.view.bookstore;

import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
}
