/*
 * Base fragment that keeps the Context it is attached to in mContext, which is null before
 * onAttach, and gives each subclass a click-interval checker plus tag strings taken from its
 * class's simple name.
 */
package com.weltetia.sdk.jdreader.common.base.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.weltetia.sdk.jdreader.common.entity.event_bus_event.BaseEvent;
import com.weltetia.sdk.jdreader.common.utils.CheckClickWithTimeImpl;
import com.weltetia.sdk.jdreader.common.utils.ICheckClickWithTime;

/**
 * 页面 Fragment 的基类：保存宿主 Context，提供防重复点击检查。
 */
public class CommonFragment extends Fragment {

    protected Context mContext;
    /** 统计用的页面标识 */
    protected String fragmentTag = getClass().getSimpleName();
    protected String logTag = getClass().getSimpleName();
    /**
     * Each fragment instance gets its own checker, so click timing is not shared between
     * fragments.
     */
    protected ICheckClickWithTime mICheckClickWithTime = new CheckClickWithTimeImpl();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** 注册到事件总线的子类以 @Subscribe 覆写它来接收事件；基类不做事 */
    public void onEventMainThread(BaseEvent event) {
    }
}
