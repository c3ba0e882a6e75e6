package com.drabetro.cloud.entities;

import b.b.a.b.a_2;
import b.b.a.b.g;

import java.io.Serializable;

@g("zans")
public class ZanData implements Serializable {
	/**
	 * This is fixed at 1, so earlier serialized copies stay readable while the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	@a_2
	private String contentid;
	@a_2
	private String url;
	@a_2
	private int poster_id;
	@a_2
	private String siteid;

	/**
	 * All fields start null, and poster_id starts at 0.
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

	/**
	 * poster_id is not taken here and stays 0 until setPoster_id is called.
	 */
	public ZanData(String contentid, String url, String siteid) {
		this.contentid = contentid;
		this.url = url;
		this.siteid = siteid;
	}
}
