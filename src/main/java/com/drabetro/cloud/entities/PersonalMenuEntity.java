/*
 * Personal menu payload made of a column component, ordered news lists, one service block and
 * slides. getPersonalNewItems merges the service into the lists by its sort value, flattens
 * everything into one row list and caches that list in personalNewItems. That call adds a wrapper
 * entry to lists in place, so getLists afterwards returns the extra entry. Later calls to setLists
 * or setService do not change the cached rows.
 */
package com.drabetro.cloud.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalMenuEntity implements Serializable {

    private CategoryComponent category_component;
    private List<PersonalNewsList> lists;
    /**
     * Filled by getPersonalNewItems and returned as is on every later call.
     */
    private List<PersonalNewItem> personalNewItems;
    private PersonalServiceEntity service;
    private PersonalSlideEntity slides;
    /**
     * Turns true once the service is inserted before some list; nothing resets it.
     */
    private boolean isAdded;

    public static class CategoryComponent implements Serializable {

        private String id;
        private String menu_id;
        private String part_name;// 栏目组件名称
        private int show_part_name;// 栏目组件名称显示设置，1显示，2不显示
        private int status;// 状态，1开启，2关闭

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMenu_id() {
            return menu_id;
        }

        public void setMenu_id(String menu_id) {
            this.menu_id = menu_id;
        }

        public String getPart_name() {
            return part_name;
        }

        public void setPart_name(String part_name) {
            this.part_name = part_name;
        }

        public int getShow_part_name() {
            return show_part_name;
        }

        public void setShow_part_name(int show_part_name) {
            this.show_part_name = show_part_name;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }


    }

    public CategoryComponent getCategory_component() {
        return category_component;
    }

    public void setCategory_component(CategoryComponent category_component) {
        this.category_component = category_component;
    }

    public PersonalSlideEntity getSlides() {
        return slides;
    }

    public void setSlides(PersonalSlideEntity slides) {
        this.slides = slides;
    }

    public List<PersonalNewsList> getLists() {
        return lists;
    }

    public void setLists(List<PersonalNewsList> lists) {
        this.lists = lists;
    }

    public void setService(PersonalServiceEntity service) {
        this.service = service;
    }

    public PersonalServiceEntity getService() {
        return service;
    }


    public List<PersonalNewItem> getPersonalNewItems() {
        if (personalNewItems != null) return personalNewItems;
        // 把服务模块插到第一个排序大于它的列表之前
        for (int i = 0; lists != null && service != null && i < lists.size(); i++) {
            final PersonalNewsList personalNewsList = lists.get(i);
            if (personalNewsList != null && personalNewsList.getSort() > service.getSort()) {
                PersonalNewsList serList = new PersonalNewsList();
                serList.setServices(service);
                lists.add(i, serList);
                isAdded = true;
                break;
            }
        }

        // Runs whenever lists exists and nothing was inserted, even when service is null, in which
        // case the appended wrapper carries a null services value.
        if (lists != null && !isAdded) {
            PersonalNewsList serList = new PersonalNewsList();
            serList.setServices(service);
            lists.add(serList);
        }
        // With no lists but a service, the service becomes the only entry; with neither, the
        // result is an empty row list.
        if (lists == null && service != null) {
            lists = new ArrayList<>();
            PersonalNewsList serList = new PersonalNewsList();
            serList.setServices(service);
            lists.add(0, serList);
        }
        personalNewItems = new ArrayList<>();
        // Entries must be non-null here, since their getters are called without a check.
        for (int i = 0; lists != null && i < lists.size(); i++) {
            PersonalNewsList personalNewsList = lists.get(i);
            final PersonalNewItem personalNewItem = new PersonalNewItem();
            personalNewItem.part_name = personalNewsList.getPart_name();
            personalNewItem.textStatus = personalNewsList.getTextStatus();
            // Type 4 or a non-empty getService list keeps the whole entry as a single row carrying
            // part_name and textStatus; getService and getServices are separate accessors.
            if (personalNewsList.getType() == 4 || (personalNewsList.getService() != null && personalNewsList.getService().size() > 0)) {
                personalNewItem.personalNewsList = personalNewsList;
                personalNewItems.add(personalNewItem);
                continue;
            }
            if (personalNewsList.getServices() != null) {
                // A fresh row, so the service row carries no part_name or textStatus.
                final PersonalNewItem serviceRow = new PersonalNewItem();
                serviceRow.service = personalNewsList.getServices();
                personalNewItems.add(serviceRow);
                continue;
            }
            // The heading row is added only for textStatus 1 with a part name; one row then
            // follows for each NewItem in the entry.
            if (personalNewsList.getTextStatus() == 1 && !TextUtils.isEmpty(personalNewsList.getPart_name())) {
                personalNewItems.add(personalNewItem);
            }
            final List<NewItem> newItems = personalNewsList.getLists();
            for (int j = 0; newItems != null && j < newItems.size(); j++) {
                final PersonalNewItem newsRow = new PersonalNewItem();
                newsRow.newItem = newItems.get(j);
                personalNewItems.add(newsRow);
            }
        }
        return personalNewItems;
    }
}
