/*
 * Row made when PersonalMenuEntity flattens its lists; each row fills at most one of newItem,
 * personalNewsList and service.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PersonalNewItem implements Serializable {
    public int textStatus;
    public String part_name;
    public NewItem newItem;
    public PersonalNewsList personalNewsList;
    public PersonalServiceEntity service;
}
