/*
 * Declares a screen with no behaviour beyond MyActivity's.
 */
package com.weltetia.app.reader.activity;

import com.weltetia.app.reader.util.MyActivity;

public class SearchActivity extends MyActivity
{
}
