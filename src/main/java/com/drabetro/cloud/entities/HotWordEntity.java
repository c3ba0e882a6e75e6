/*
 * Holder with public fields that pairs a list of hot words with a version string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class HotWordEntity implements Serializable {

    /**
     * 热词
     */
    public List<String> data;
    /**
     * 版本号
     */
    public String version;
}
