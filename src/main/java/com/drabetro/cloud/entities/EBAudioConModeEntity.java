/*
 * Pairs a NewsItemEntity with a NewItem in public fields; the constructor takes the news item
 * first, opposite to the field order.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class EBAudioConModeEntity  implements Serializable {
	private static final long serialVersionUID = 1L;
	public NewItem newItem;
	public NewsItemEntity newsItemEntity;

	public EBAudioConModeEntity(NewsItemEntity newsItemEntity,NewItem newItem) {
		this.newsItemEntity=newsItemEntity;
		this.newItem = newItem;
	}
}
