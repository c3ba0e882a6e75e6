/*
 * Stores a content id, URL, site id and int poster_id in a serializable bean annotated for the
 * db.orm layer, with table name "zans" and four DbField columns. The three-argument constructor
 * leaves poster_id at 0 until setPoster_id is called.
 */
package com.drabetro.cloud.entities;

import db.orm.annotation.DbField;
import db.orm.annotation.Table;

import java.io.Serializable;

@Table("zans")
public class ZanData implements Serializable {
	private static final long serialVersionUID = 1L;
	@DbField
	private String contentid;
	@DbField
	private String url;
	@DbField
	private int poster_id;
	@DbField
	private String siteid;

	/**
	 * This no-argument constructor must stay, because once the three-argument one exists Java adds
	 * no default constructor.
	 */
	public ZanData() {
		
	}
	
	public String getContentid() {
		return contentid;
	}

	public int getPoster_id() {
		return poster_id;
	}

	public String getSiteid() {
		return siteid;
	}

	public String getUrl() {
		return url;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public void setPoster_id(int poster_id) {
		this.poster_id = poster_id;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ZanData(String contentid, String url, String siteid) {
		this.contentid = contentid;
		this.url = url;
		this.siteid = siteid;
	}
}
