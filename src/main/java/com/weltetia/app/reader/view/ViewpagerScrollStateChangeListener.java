package com.weltetia.app.reader.view;

public interface ViewpagerScrollStateChangeListener {
}
