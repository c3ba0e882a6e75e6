/*
 * Describes one section of a search screen: a category id and name, a list of content strings, an
 * action id and a visibility flag. The four-argument constructor sets every field, the shorter
 * ones pass CATEGORY_NONE, null and NO_ACTION for what they lack, and every constructor leaves the
 * item visible.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryHotItem implements Serializable {
    public static final int ACTION_RECENT_DELETE = 5;
    public static final int CATEGORY_HOT_SERACH = 2;
    public static final int CATEGORY_NONE = -2;
    public static final int CATEGORY_RECENT_SERACH = 1;
    /**
     * NO_ACTION is not final, so each constructor reads its current value; reassigning it changes
     * the default actionId of items built afterwards.
     */
    public static int NO_ACTION = -1;
    public int actionId;
    public int categoryId;
    public String categoryName;
    public List<String> contents;
    public boolean isVisible;

    public SearchHistoryHotItem() {
        // A bare item has no category, no name, no contents and NO_ACTION.
        this.categoryId = CATEGORY_NONE;
        this.actionId = NO_ACTION;
        this.isVisible = true;
    }

    public SearchHistoryHotItem(List<String> contents) {
        this(CATEGORY_NONE, null, NO_ACTION, contents);
    }

    public SearchHistoryHotItem(int categoryId, String categoryName) {
        this(categoryId, categoryName, NO_ACTION, null);
    }

    public SearchHistoryHotItem(int categoryId, String categoryName, int actionId, List<String> contents) {
        this.actionId = NO_ACTION;
        this.isVisible = true;
        this.actionId = actionId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.contents = contents;
        this.isVisible = true;
    }
}
