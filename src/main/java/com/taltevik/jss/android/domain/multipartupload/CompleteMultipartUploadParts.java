/*
 * Holds the body that completes a multipart upload: the list of sent parts, each a part number
 * with the ETag the service gave it. No order or duplicate check is made here.
 */
package com.taltevik.jss.android.domain.multipartupload;

import java.util.List;

/**
 * Body of the request that completes a multipart upload: {"Part":[{"PartNumber","ETag"}...]}.
 */
public class CompleteMultipartUploadParts {
    private List<UploadPartResult> parts;

    public CompleteMultipartUploadParts() {
    }

    /**
     * Keeps the given list reference without copying, so later changes to that list show here.
     */
    public CompleteMultipartUploadParts(List<UploadPartResult> parts) {
        this.parts = parts;
    }

    public List<UploadPartResult> getParts() {
        return parts;
    }

    public void setParts(List<UploadPartResult> parts) {
        this.parts = parts;
    }
}
