/*
 * Wraps a list of MenuChildEntity under the name area; getArea returns null until setArea is
 * called.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ConsultMainAreaListEntity implements Serializable {
    private List<MenuChildEntity> area;

    public List<MenuChildEntity> getArea() {
        return area;
    }

    public void setArea(List<MenuChildEntity> area) {
        this.area = area;
    }
}
