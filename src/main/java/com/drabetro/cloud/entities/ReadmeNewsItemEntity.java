/*
 * Extends NewsItemEntity, so it carries that page of NewItem entries, total, nextpage, position
 * and error, and adds six strings describing the section.
 */
package com.drabetro.cloud.entities;

/**
 * 读报页的一个栏目：栏目信息加它的一页新闻
 */
public class ReadmeNewsItemEntity extends NewsItemEntity {

    private static final long serialVersionUID = 1L;

    /**
     * A String here, though PersonalNewsList keeps its type as an int.
     */
    private String type;
    private String part_name;
    private String menu_id;
    private String content_id;
    /**
     * Kept regardless of status; this class does not clear or guard it.
     */
    private String link;
    // enable 时可以点开 link
    private String status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
