/*
 * Catalog that also exposes a root node and a count.
 */
package com.nf.datacollectlibrary;

public interface Container extends Catalog {
    Node getRoot();
    int getCount();
}
