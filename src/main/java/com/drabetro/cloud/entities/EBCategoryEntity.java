/*
 * Describes a change to the category list: a Type code, a position, a list of entries and a single
 * entry.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class EBCategoryEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public final static int ADD = 0, REMOVE = 1, LIST = 2, INDEX = 3;

	/**
	 * Type defaults to ADD (0), so the no-argument constructor yields an ADD event with position 0
	 * and null lists and entity. setType writes this capitalised field.
	 */
	public int Type = ADD;

	public int position;

	public List<MenuChildEntity> lists;

	public MenuChildEntity entity;

	public MenuChildEntity getEntity() {
		return entity;
	}

	public List<MenuChildEntity> getLists() {
		return lists;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return Type;
	}

	public void setEntity(MenuChildEntity entity) {
		this.entity = entity;
	}

	public void setLists(List<MenuChildEntity> lists) {
		this.lists = lists;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * All four arguments are stored unchecked.
	 */
	public EBCategoryEntity(int type, int position, List<MenuChildEntity> lists, MenuChildEntity entity) {
		Type = type;
		this.position = position;
		this.lists = lists;
		this.entity = entity;
	}

	public EBCategoryEntity() {

	}
}
