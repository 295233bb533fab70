/*
 * Empty Android Activity subclass with no behaviour of its own.
 */
package com.taltevik.jss.android;

import android.app.Activity;

public class JssSdkDemoActivity extends Activity {

}
