/*
 * Holds static string constants: a base URL, a secret key, and a front half and a back half
 * string.
 */
package com.renmevia.mm.utils;

public class ConstantUtils {

    public static final String PRE_URL = "http://api.example/";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    //前半部分
    public static final String FORMAL_BEFOR = "YOUR_SALT_PREFIX";
    //后半部分
    public static final String FORMAL_AFTER = "YOUR_SALT_SUFFIX";


}
