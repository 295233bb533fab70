/*
 * Declares the build-then-destroy lifecycle shared by storage client types.
 */
package com.taltevik.jss.android;

public interface Client {
    void build();

    void destroy();
}
