package com.weltetia.app.reader.entity.shopcart;

public class BookCardItemEntity {
}
