package com.weltetia.sdk.jdreader.common.entity.migrate;

public class ResponseEntity {
}
