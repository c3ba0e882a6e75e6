/*
 * Wraps a single public string, unique, in a serializable holder.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class VmsFileIdEntity implements Serializable {
    public String unique;
}
