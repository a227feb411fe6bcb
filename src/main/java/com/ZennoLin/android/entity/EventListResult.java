/*
 * Wraps the list of EventList items; clone copies only the reference, so both objects share the
 * list.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class EventListResult implements Cloneable
{
 List<EventList> list;
 
 @Override
 protected Object clone() throws CloneNotSupportedException
 {
	return super.clone();
 }

public List<EventList> getList() 
{
	return list;
}

public void setList(List<EventList> list) 
{
	this.list = list;
}
}
