package com.nf.datacollectlibrary;

import java.util.Iterator;

/**
 * Iterator over objects that can also report an associated table.
 */
public interface TableIterator extends Iterator<Object> {
    Table getTable();

    boolean hasNext();
}
