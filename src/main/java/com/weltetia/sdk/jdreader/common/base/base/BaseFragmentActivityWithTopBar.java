package com.weltetia.sdk.jdreader.common.base.base;

/**
 * 带顶栏、承载多个 Fragment 的页面。
 */
public class BaseFragmentActivityWithTopBar extends BaseActivityWithTopBar {
}
