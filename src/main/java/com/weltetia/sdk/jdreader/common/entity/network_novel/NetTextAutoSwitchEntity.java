package com.weltetia.sdk.jdreader.common.entity.network_novel;

public class NetTextAutoSwitchEntity {
}
