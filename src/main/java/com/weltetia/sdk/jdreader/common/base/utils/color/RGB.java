/*
 * Mutable holder for the red, green and blue components of one color.
 */
package com.weltetia.sdk.jdreader.common.base.utils.color;

public class RGB {
    public int red;
    public int green;
    public int blue;
}
