/*
 * A serializable record of one image's file path and whether it is selected; it starts unselected.
 */
package com.weltetia.sdk.jdreader.common.base.album;

import java.io.Serializable;

public class ImageData implements Serializable {

    public String imagePath;
    public boolean isSelected = false;

}
