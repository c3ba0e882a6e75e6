/*
 * Serializable page of NewsBrokeItemEntity items with a nextpage flag; the flag is false until
 * set, and the list is handed back by reference, not copied.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;

import java.io.Serializable;
import java.util.List;

public class NewsBrokeItemEntityData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<NewsBrokeItemEntity> data;

	private boolean nextpage;

	
	public List<NewsBrokeItemEntity> getData() {
		return data;
	}

	public void setData(List<NewsBrokeItemEntity> data) {
		this.data = data;
	}

	
	public boolean isNextpage() {
		return nextpage;
	}

	public void setNextpage(boolean nextpage) {
		this.nextpage = nextpage;
	}
	

	
	
	
}
