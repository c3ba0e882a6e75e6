/*
 * Serializable holder for one arbitrary object, set at construction, publicly reassignable.
 */
package com.drabetro.common;

import java.io.Serializable;

public class EBVideoPlayStatusEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public Object object;

	public EBVideoPlayStatusEntity(Object object) {
		this.object = object;
	}
}
