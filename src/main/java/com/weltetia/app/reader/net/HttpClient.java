package com.weltetia.app.reader.net;

/**
 * The intermediate version's HTTP client under this package's name (see http.HttpClient).
 */
public class HttpClient extends com.weltetia.app.reader.http.HttpClient {
}
