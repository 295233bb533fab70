/*
 * Holds the application and a context in public static fields, both null until assigned.
 */
package com.weltetia.sdk.jdreader.common.hotfix.util;

import android.app.Application;
import android.content.Context;

public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
