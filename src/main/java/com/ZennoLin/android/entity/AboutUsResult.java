/*
 * Wraps a list of AboutUs entries; clone is Object's shallow copy, so the copy shares the same
 * list object.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class AboutUsResult implements Cloneable
{
 List<AboutUs> list;
 
 @Override
 protected Object clone() throws CloneNotSupportedException
 {
	return super.clone();
 }

public List<AboutUs> getList() 
{
	return list;
}

public void setList(List<AboutUs> list) 
{
	this.list = list;
}
}
