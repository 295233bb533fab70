package com.weltetia.sdk.jdreader.common.base.utils.parse_data;

public class ReadNoteSyncService {
}
