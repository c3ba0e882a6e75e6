/*
 * Serializable description of one row in the personal-center list: identity, label, ordering and
 * display values plus three separate payloads, a list of NewItem entries, a list of
 * IndividuationService entries and one PersonalServiceEntity. Nothing here enforces which payload
 * is filled or keeps the others empty; readers decide from the data.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心的一个新闻栏目；services 不为空时这一行是插入的服务模块
 */
public class PersonalNewsList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String list_id;
    private String part_name;
    private int type;
    /**
     * Plain int with no comparator in this class; ties and gaps are not handled here.
     */
    private int sort;
    private int textStatus;
    /**
     * Stored as an int, not a boolean, and not tied to more_link; a row may carry a link with
     * show_more at 0, or the reverse.
     */
    private int show_more;
    private String more_link;
    // 2 时用另一种布局
    private int display_style;
    private List<NewItem> lists;
    /**
     * Not the same as services below: getService returns this list, getServices returns the single
     * PersonalServiceEntity, so the two getters differ by one letter.
     */
    private List<IndividuationService> service;
    private PersonalServiceEntity services;

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(int textStatus) {
        this.textStatus = textStatus;
    }

    public int getShow_more() {
        return show_more;
    }

    public void setShow_more(int show_more) {
        this.show_more = show_more;
    }

    public String getMore_link() {
        return more_link;
    }

    public void setMore_link(String more_link) {
        this.more_link = more_link;
    }

    public int getDisplay_style() {
        return display_style;
    }

    public void setDisplay_style(int display_style) {
        this.display_style = display_style;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public List<IndividuationService> getService() {
        return service;
    }

    public void setService(List<IndividuationService> service) {
        this.service = service;
    }

    public PersonalServiceEntity getServices() {
        return services;
    }

    public void setServices(PersonalServiceEntity services) {
        this.services = services;
    }
}
