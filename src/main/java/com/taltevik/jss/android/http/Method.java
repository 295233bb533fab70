package com.taltevik.jss.android.http;

/**
 * HTTP methods the storage service takes; toString gives the name that is signed.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD
}
