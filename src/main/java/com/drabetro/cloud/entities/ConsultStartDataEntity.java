/*
 * Extends BaseDataEntity with start-up settings held as plain fields: most flags and levels are
 * ints, one force flag is a boolean, and the column URL and force id are strings. Several
 * accessors are aliases, so two names can read or write the same field.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

public class ConsultStartDataEntity extends BaseDataEntity {
    private static final long serialVersionUID = 1L;
    /**
     * is_float is reached through two accessor pairs, getFloat1/setFloat1 and
     * getIs_float/setIs_float. Calling setFloat1(2) makes getIs_float() return 2 as well, because
     * both pairs touch this one field.
     */
    private int is_float;
    private boolean is_force;
    private int comment_time;
    private int style;
    private int level;
    private int column_first;
    private String column_url;
    /**
     * is_column and column_first are ints rather than booleans, and any value a caller sets is
     * stored unchanged.
     */
    private int is_column;
    private String force_id;
    private int force_type;

    public int getColumn_first() {
        return column_first;
    }

    public String getColumn_url() {
        return column_url;
    }

    public int getComment_time() {
        return comment_time;
    }

    public int getFloat1() {
        return is_float;
    }

    public String getForce_id() {
        return force_id;
    }

    public int getForce_type() {
        return force_type;
    }

    public int getIs_column() {
        return is_column;
    }

    public int getIs_float() {
        return is_float;
    }

    public int getLevel() {
        return level;
    }

    public int getStyle() {
        return style;
    }

    /**
     * isIs_force and is_force both return the same is_force field, so either name gives the same
     * result.
     */
    public boolean isIs_force() {
        return is_force;
    }

    public boolean is_force() {
        return is_force;
    }

    public void setColumn_first(int column_first) {
        this.column_first = column_first;
    }

    public void setColumn_url(String column_url) {
        this.column_url = column_url;
    }

    public void setComment_time(int comment_time) {
        this.comment_time = comment_time;
    }

    public void setFloat1(int float1) {
        is_float = float1;
    }

    public void setForce_id(String force_id) {
        this.force_id = force_id;
    }

    public void setForce_type(int force_type) {
        this.force_type = force_type;
    }

    public void setIs_column(int is_column) {
        this.is_column = is_column;
    }

    public void setIs_float(int is_float) {
        this.is_float = is_float;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
