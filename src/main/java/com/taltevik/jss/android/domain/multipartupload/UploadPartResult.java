package com.taltevik.jss.android.domain.multipartupload;

/**
 * A part sent in a multipart upload: its number and the ETag the service gave it.
 */
public class UploadPartResult {
    private int partNumber;
    private String eTag;

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }
}
