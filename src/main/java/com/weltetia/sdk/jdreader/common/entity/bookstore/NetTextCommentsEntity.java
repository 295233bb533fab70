package com.weltetia.sdk.jdreader.common.entity.bookstore;

public class NetTextCommentsEntity {
}
