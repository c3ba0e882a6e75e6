/*
 * Iterator over objects that can also report an associated catalog.
 */
package com.nf.datacollectlibrary;

import java.util.Iterator;

public interface CatalogIterator extends Iterator<Object> {
    boolean hasNext();

    Catalog getCatalog();
}
