/*
 * Callback contract for a TCP connection: connect, each received byte array, and disconnect, with
 * matching state codes.
 */
package com.belrero.syjjxcy.util;

public interface TCPSocketCallback {

    static final int TCP_DISCONNECTED = 0;
    static final int TCP_CONNECTED = 1;
    static final int TCP_DATA = 2;

    void tcp_connected();

    void tcp_receive(byte[] data);

    void tcp_disconnect();
}
