/*
 * Holds shared constants: two result codes, two selector values named for address lookup by name
 * or by location, and key strings that are each the package name followed by a dot and a suffix.
 */
package com.selridor.joss.utils;

public final class Constants {
    public static final String PACKAGE_NAME = "com.selridor.joss";

    /**
     * The two result codes are distinct, so a receiver can tell success from failure by comparing
     * with these constants rather than with literal numbers.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public static final int USE_ADDRESS_NAME = 1;
    public static final int USE_ADDRESS_LOCATION = 2;

    /**
     * Derived keys, for example RECEIVER is "com.selridor.joss.RECEIVER".
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String RESULT_ADDRESS = PACKAGE_NAME + ".RESULT_ADDRESS";
    public static final String FETCH_TYPE_EXTRA = PACKAGE_NAME + ".FETCH_TYPE_EXTRA";
    public static final String LOCATION_LATITUDE_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_LATITUDE_DATA_EXTRA";
    public static final String LOCATION_LONGITUDE_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_LONGITUDE_DATA_EXTRA";
    public static final String LOCATION_NAME_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_NAME_DATA_EXTRA";
}
