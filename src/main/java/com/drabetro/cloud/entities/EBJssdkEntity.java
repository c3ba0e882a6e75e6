/*
 * Wraps a single untyped result, so readers must cast it to the type they expect.
 */
package com.drabetro.cloud.entities;

public class EBJssdkEntity {
	public Object result;
	public EBJssdkEntity(Object result){
		this.result=result;
	}
}
