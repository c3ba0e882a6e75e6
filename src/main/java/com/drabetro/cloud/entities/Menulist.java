/*
 * Declares an empty class with no fields or methods.
 */
package com.drabetro.cloud.entities;

public class Menulist {
}
