/*
 * Holds a city's name and its sort key, and the nested comparator orders items by sortLetters
 * alone, ignoring name.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 当地城市切换页的一项，按拼音首字母排序
 */
public class CityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * 按首字母排序，"#" 排在最后。
     */
    public static class PinyinComparator implements java.util.Comparator<CityModel> {

        @Override
        public int compare(CityModel o1, CityModel o2) {
            // Equal keys return 0 before the '#' checks, so two '#' entries tie instead of each
            // claiming to be larger. Both items need a non-null sortLetters, because o1's is
            // dereferenced first.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            }
            // With o1 "#" and o2 "B" this returns 1, so "#" sorts after "B".
            if ("#".equals(o1.getSortLetters())) {
                return 1;
            }
            if ("#".equals(o2.getSortLetters())) {
                return -1;
            }
            // Any other keys compare as plain Strings, so "A" comes before "B".
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
