/*
 * Reuses the whole detail screen of OriginalOrderDetailActivity. It changes only the request
 * parameters, which are built by RequestParamsPool.getOrderDetailParams from the order id and
 * page.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import com.weltetia.sdk.jdreader.common.base.utils.RequestParamsPool;

import java.util.Map;

/**
 * 出版书订单详情：界面与小说订单详情相同，取出版订单详情接口。额外参数同小说订单详情（order_id 等）。
 */
public class OrderDetailActivity extends OriginalOrderDetailActivity {

    @Override
    protected Map<String, String> getDetailParams(String orderId, String page) {
        return RequestParamsPool.getOrderDetailParams(orderId, page);
    }
}
