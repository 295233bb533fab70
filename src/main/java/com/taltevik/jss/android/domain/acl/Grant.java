/*
 * One entry of a bucket's access control policy: a grantee string and one of three permissions.
 * The empty constructor lets it be made blank and filled by setters; the other sets both at once
 * without checks.
 */
package com.taltevik.jss.android.domain.acl;

/**
 * One entry of a bucket's access control policy: who may do what.
 */
public class Grant {

    public enum Permission {
        READ, WRITE, FULL_CONTROL
    }

    private String grantee;
    private Permission permission;

    public Grant() {
    }

    public Grant(String grantee, Permission permission) {
        this.grantee = grantee;
        this.permission = permission;
    }

    public String getGrantee() {
        return grantee;
    }

    public void setGrantee(String grantee) {
        this.grantee = grantee;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }
}
