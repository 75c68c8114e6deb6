/*
 * Static constants only: three base address strings, a host endpoint with a separate API version
 * path, a client version tag and an integer token.
 */
package com.obradex.utils;

public class ObraDexApi {

    public static final String OLD_BASE_URL = "https://cloudplay.example/client";
    public static final String BASE_URL_LIQUID_SKY = "https://cloudplay.example/api/v1";
    public static final String BASE_URL_SKY_STACK = "https://stack.cloudplay.example/client";
    public static final String ENDPOINT = "https://cloudplay.example";
    public static final String ENDPOINT_API_VERSION = "/api/v1";

    public static final String VERSION_HASH = "Android-nkDXnbXK";
    public static final int ADMIN_TOKEN = 123456789;
}
