/*
 * Holds a single public flag, and isSubscribe defaults to false.
 */
package com.drabetro.cloud.entities;

public class JsSdkPlatform {
    public boolean isSubscribe;

}
