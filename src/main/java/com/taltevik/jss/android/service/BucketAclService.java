/*
 * Builds and sends the access control policy of one bucket. The constructor points a request
 * builder at the bucket's acl sub-resource and names the bucket in an in-memory policy. The grant
 * and visibility calls add to that policy and return this for chaining. set serializes the policy
 * as JSON and PUTs it, while delete and get send DELETE and GET through the same builder. Every
 * request goes through the client's excute, with a null response type where no body is read back.
 */
package com.taltevik.jss.android.service;

import com.google.common.base.Preconditions;
import com.taltevik.jss.android.StorageClient;
import com.taltevik.jss.android.client.Request;
import com.taltevik.jss.android.domain.acl.AccessControlPolicy;
import com.taltevik.jss.android.domain.acl.Grant;
import com.taltevik.jss.android.http.Method;
import com.taltevik.jss.android.http.Scheme;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class BucketAclService {

    private Request.Builder builder = Request.builder();
    private AccessControlPolicy policy = new AccessControlPolicy();
    private StorageClient client;

    public BucketAclService(String bucketName, StorageClient client) {
        this.client = client;
        builder.scheme(Scheme.DEFAULT).endpoint(client.getConfig().getEndpoint());
        builder.bucket(bucketName).subResource("acl");
        policy.setBucketName(bucketName);
    }

    /**
     * Grants the grantee "*" READ permission; like the other grant calls, it only changes the
     * local policy until set is called.
     */
    public BucketAclService allowAnyoneRead() {
        policy.getGrants().add(new Grant("*", Grant.Permission.READ));
        return this;
    }

    public BucketAclService internetVisible() {
        policy.setInternetVisible(true);
        return this;
    }

    public BucketAclService grant(String grantee, Grant.Permission permission) {
        policy.getGrants().add(new Grant(grantee, permission));
        return this;
    }

    public BucketAclService grant(List<Grant> grants) {
        policy.getGrants().addAll(grants);
        return this;
    }

    public void set() throws UnsupportedEncodingException {
        // The limit is checked on the UTF-8 byte length of the JSON, not its character count. For
        // example, a 4096-byte policy passes, but a 4097-byte one fails checkArgument with
        // IllegalArgumentException before any request is sent.
        StringEntity entity = new StringEntity(policy.toJson(), Charset.forName("UTF-8").name());
        long len = entity.getContentLength();
        Preconditions.checkArgument(len <= 1024 * 4,
                "Access control policy entity must less than 4096 byte" + ",current size:" + len);

        entity.setContentType("application/json;charset=UTF-8");
        builder.entity(entity);
        Request request =
                builder.method(Method.PUT).header("Content-Type", "application/json;charset=UTF-8").build();
        client.excute(request, null);
    }

    public void delete() {
        Request request = builder.method(Method.DELETE).build();
        client.excute(request, null);
    }

    public AccessControlPolicy get() {
        Request request = builder.method(Method.GET).build();
        return client.excute(request, AccessControlPolicy.class);
    }
}
