/*
 * Holds server endpoint addresses as shared string constants.
 */
package com.obradex.utils;

public class ApiUrls {

    public static final String registrationUrl = "";
    public static final String loginUrl = "https://service.example/api/v1";
}
