// Stand-in for the Google HTTP client's Gson JSON factory (com.google.api.client.json.gson): the
// stand-in Drive parses no HTTP response, so the shared instance carries nothing.
package com.google.api.client.json.gson;

/**
 * Unlike the real factory, this one creates no JSON parser or generator.
 */
public class GsonFactory {
    private static final GsonFactory DEFAULT = new GsonFactory();

    public static GsonFactory getDefaultInstance() { return DEFAULT; }
}
