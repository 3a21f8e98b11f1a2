// Stand-in for the Google HTTP client's transport (com.google.api.client.http.javanet): the
// stand-in Drive sends no request, so this carries nothing.
package com.google.api.client.http.javanet;

/**
 * Unlike the real transport, this one never sends an HTTP request.
 */
public class NetHttpTransport {
    public NetHttpTransport() {}
}
