/*
 * Callback that receives the type and position of a tapped share item.
 */
package com.weltetia.sdk.jdreader.common.base.utils.my_interface;

public interface OnShareItemClickedListener {
    void onShareItemClicked(int type, int position);
}
