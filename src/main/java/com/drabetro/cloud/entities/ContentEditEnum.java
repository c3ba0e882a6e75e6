/*
 * Lists three edit actions as enum constants, with ordinals 0, 1 and 2 in declared order.
 */
package com.drabetro.cloud.entities;

public enum ContentEditEnum {
	BROKE_ADD,CONSULT_ADD,CONSULT_CLOSE
}
