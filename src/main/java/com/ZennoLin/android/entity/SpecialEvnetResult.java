/*
 * Holds a list of SpecialEvent objects; clone uses Object.clone, so the copy shares the same list
 * reference.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class SpecialEvnetResult implements Cloneable
{
 List<SpecialEvent> list;
 
 @Override
 protected Object clone() throws CloneNotSupportedException
 {
	return super.clone();
 }

public List<SpecialEvent> getList() 
{
	return list;
}

public void setList(List<SpecialEvent> list) 
{
	this.list = list;
}
}
