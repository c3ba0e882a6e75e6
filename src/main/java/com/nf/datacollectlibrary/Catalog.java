/*
 * Describes a named catalog at a path and the tables it holds.
 */
package com.nf.datacollectlibrary;

public interface Catalog {
    String getName();

    String getPath();

    Table[] getTables();
}
