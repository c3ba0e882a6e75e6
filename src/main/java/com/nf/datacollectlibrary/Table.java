package com.nf.datacollectlibrary;

/**
 * Describes a labelled table of some kind whose columns are found by index or name.
 */
public interface Table {
    Field2 getColumnAt(int index);

    Field2 getColumn(String name);

    String getLabel();

    String getKind();

    Field2[] getColumns();

    int getSize();
}
