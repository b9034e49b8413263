/*
 * Builds an in-app detail URL by joining a table name and an oid.
 */
package com.pelnenix.bearing.client.navigation;

public class NavigatorUrl {

    public static String detailUrlWithTableNameAndOid(String tableName, String oid) {
        return "nx://detail/" + tableName + "/" + oid;
    }
}
