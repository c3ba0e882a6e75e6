/*
 * Holds a notice text and its version string, both plain values set and read through accessors
 * with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class DestroyNotice implements Serializable {

	private String version;
	private String destroy_notice;

	public String getDestroy_notice() {
		return destroy_notice;
	}

	public String getVersion() {
		return version;
	}

	public void setDestroy_notice(String destroy_notice) {
		this.destroy_notice = destroy_notice;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
