/*
 * Reports whether a mobile number is bound, and that number, in two public mutable fields.
 */
package com.drabetro.cloud.entities;

public class BoundMobileEntity {
 public   boolean isBound;
   public String  mobile;
    public BoundMobileEntity(boolean isBound, String mobile) {
        this.isBound = isBound;
        this.mobile = mobile;
    }
}
