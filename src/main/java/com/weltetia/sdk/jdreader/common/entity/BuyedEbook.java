package com.weltetia.sdk.jdreader.common.entity;

public class BuyedEbook {
}
