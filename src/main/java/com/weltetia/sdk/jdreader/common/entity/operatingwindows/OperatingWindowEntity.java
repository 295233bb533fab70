/*
 * Reply of the operating-popup list: a String code and the popup items.
 */
package com.weltetia.sdk.jdreader.common.entity.operatingwindows;

import java.util.List;

/**
 * 运营弹窗列表接口的返回。
 */
public class OperatingWindowEntity {
    private String code;
    private List<OperatingWindowItemBeanEntity> list;

    public String getCode() {
        return code;
    }

    public List<OperatingWindowItemBeanEntity> getList() {
        return list;
    }
}
