/*
 * Holds a bucket's access control policy: the bucket name, whether the bucket is visible from the
 * internet, and the list of grants. toJson hands the whole object to JsonMessageConverter, which
 * gives the JSON text.
 */
package com.taltevik.jss.android.domain.acl;

import com.taltevik.jss.android.client.JsonMessageConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * A bucket's access control policy, sent and read as JSON.
 */
public class AccessControlPolicy {
    private String bucketName;
    private boolean internetVisible;
    /**
     * Starts empty, so a new policy serializes with no grants rather than a null list.
     */
    private List<Grant> grants = new ArrayList<Grant>();

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public boolean isInternetVisible() {
        return internetVisible;
    }

    public void setInternetVisible(boolean internetVisible) {
        this.internetVisible = internetVisible;
    }

    public List<Grant> getGrants() {
        return grants;
    }

    public void setGrants(List<Grant> grants) {
        this.grants = grants;
    }

    public String toJson() {
        return JsonMessageConverter.write(this);
    }
}
