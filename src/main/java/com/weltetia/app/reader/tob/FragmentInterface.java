/*
 * Declares one callback, fragmentBecameVisible, taking no arguments and returning nothing.
 */
package com.weltetia.app.reader.tob;

public interface FragmentInterface {
    public void fragmentBecameVisible();
}
