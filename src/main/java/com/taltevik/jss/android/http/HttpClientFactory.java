/*
 * Builds the pooled Apache HttpClient a client sends its requests through, taking pool size,
 * timeouts and retry count from a ClientConfig. Plain HTTP uses the library's plain socket
 * factory; HTTPS uses the nested PlatformSslSocketFactory, which opens a TCP socket, wraps it in
 * TLS with the platform's default SSLSocketFactory and checks the host name with the platform's
 * default HostnameVerifier. Each create call makes a new pool, so clients that should share
 * connections must share the returned HttpClient.
 */
package com.taltevik.jss.android.http;

import com.taltevik.jss.android.client.ClientConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.StandardHttpRequestRetryHandler;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Builds the pooled HTTP client from the connection settings of a ClientConfig. HTTPS goes
 * through the platform's SSL socket factory and host name verifier: httpclient's own
 * SSLConnectionSocketFactory needs host name verifier classes that clash with the legacy
 * org.apache.http classes of the Android platform.
 */
public class HttpClientFactory {

    public HttpClient create(ClientConfig config) {
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new PlatformSslSocketFactory())
                .build();
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry);
        // The same limit is used for the whole pool and for each route, so with a maxConnections
        // of 50 a single storage host can take all 50 connections.
        connectionManager.setMaxTotal(config.getMaxConnections());
        connectionManager.setDefaultMaxPerRoute(config.getMaxConnections());
        // The connect timeout bounds opening the TCP connection; the socket timeout bounds each
        // wait for data once connected.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(config.getConnectionTimeout())
                .setSocketTimeout(config.getSocketTimeout())
                .build();
        // StandardHttpRequestRetryHandler retries only methods it treats as idempotent (GET, HEAD,
        // PUT, DELETE and the like, never POST), up to getMaxErrorRetry times; false keeps it from
        // retrying a request that was already fully sent.
        return HttpClientBuilder.create()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig)
                .setRetryHandler(new StandardHttpRequestRetryHandler(config.getMaxErrorRetry(), false))
                .build();
    }

    /**
     * Layers TLS onto connected sockets with the platform's default SSLSocketFactory, fetched once
     * per instance.
     */
    static class PlatformSslSocketFactory implements LayeredConnectionSocketFactory {
        private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // Gives a plain unconnected socket; TLS is added only after connectSocket has
            // connected it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // The connection manager may pass in a socket it already made; otherwise a fresh one
            // is created.
            Socket socket = sock != null ? sock : createSocket(context);
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, connectTimeout);
            // A socket that is already SSL needs no layering, only the host name check.
            if (socket instanceof SSLSocket) {
                verify((SSLSocket) socket, host.getHostName());
                return socket;
            }
            // Wraps the connected plain socket in TLS for the original host name and port.
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // autoClose true means closing the SSL socket also closes the plain socket beneath it.
            SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, target, port, true);
            // The handshake runs here so the session used by verify holds the server's certificate
            // chain.
            sslSocket.startHandshake();
            verify(sslSocket, target);
            return sslSocket;
        }

        private static void verify(SSLSocket socket, String host) throws IOException {
            // On a mismatch the socket is closed before the IOException, so no connection is left
            // open to the wrong host.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
                socket.close();
                throw new IOException("Host name '" + host + "' does not match the certificate");
            }
        }
    }
}
