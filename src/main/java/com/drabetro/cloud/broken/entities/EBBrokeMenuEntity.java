/*
 * Serializable event with public mutable fields type, position and lists. Which fields matter
 * depends on type, and lists is passed as the given reference.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 爆料分类弹窗的事件：type 1 调整了顺序，2 选中了第 position 个
 */
public class EBBrokeMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public int position;
    public List<BrokeMenuEntity.BrokeMenuItem> lists;

    public EBBrokeMenuEntity(int type, int position, List<BrokeMenuEntity.BrokeMenuItem> lists) {
        this.type = type;
        this.position = position;
        this.lists = lists;
    }
}
