package com.weltetia.app.reader.entity;

/**
 * A search or a link target (see model.SearchInfo).
 */
public class SearchInfo extends com.weltetia.app.reader.model.SearchInfo {
}
