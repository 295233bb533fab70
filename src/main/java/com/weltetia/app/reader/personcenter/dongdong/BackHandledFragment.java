/*
 * Base fragment that registers itself with its host activity each time it starts, when the host
 * implements BackHandledInterface. The host can then offer the back key first to the fragment that
 * started last.
 */
package com.weltetia.app.reader.personcenter.dongdong;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 能自己处理返回键的碎片：显示时告诉所在的界面（实现 BackHandledInterface），界面收到返回键时先问 onBackPressed。
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandledInterface backHandledInterface;

    /** 处理了返回键时返回 true，界面就不再关闭 */
    public abstract boolean onBackPressed();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface leaves the field null, and onStart then registers nothing.
        if (context instanceof BackHandledInterface) {
            backHandledInterface = (BackHandledInterface) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (backHandledInterface != null) {
            backHandledInterface.setSelectedFragment(this);
        }
    }
}
