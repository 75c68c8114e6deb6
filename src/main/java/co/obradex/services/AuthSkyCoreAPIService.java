/*
 * Reads an InputStream into a String by delegating to GeneralUtils, so older callers keep this
 * entry point.
 */
package co.obradex.services;

import co.obradex.utils.GeneralUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The older REST callers' helper for reading a server's error body.
 */
public class AuthSkyCoreAPIService {

    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        return GeneralUtils.convertInputStreamToString(inputStream);
    }
}
