package org.scribe.model;

/**
 * HTTP 请求方法
 */
public enum Verb {
	GET, POST, PUT, DELETE
}
