package com.weltetia.sdk.jdreader.common.entity.operatingwindows;

public class ClickOrCloseOperatingWindowParamatersEntity {
}
