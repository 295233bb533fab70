package com.weltetia.sdk.jdreader.common.base.view.dialog;

/**
 * Callers branch on which: 0 for cancel, 1 for confirm or for the whole-layout tap.
 */
public interface DialogClickListener {
    /**
     * 自定义回调
     *
     * @param dialog baseDialog 对象
     * @param which  对话框哪个点击点击了 0：cancel，1：confirm
     */
    void onClick(AlertDialogBase dialog, int which);
}
