/*
 * Models a two-level list: CityEntity holds groups, each CityGroup has a name and its cities, and
 * each City pairs a display name with a weatherid. The nested classes are static, so they can be
 * created without an outer instance.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表，按首字母分组
 */
public class CityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; a caller iterating it must check first.
     */
    private List<CityGroup> list;

    public List<CityGroup> getList() {
        return list;
    }

    public void setList(List<CityGroup> list) {
        this.list = list;
    }

    public static class CityGroup implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Renaming citys would change the property name that a reflection-based serializer maps.
         */
        private List<City> citys;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        public static class City implements Serializable {

            private static final long serialVersionUID = 1L;

            private String name;
            /**
             * weatherid is a String kept as given; no format is checked.
             */
            private String weatherid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeatherid() {
                return weatherid;
            }

            public void setWeatherid(String weatherid) {
                this.weatherid = weatherid;
            }
        }
    }
}
