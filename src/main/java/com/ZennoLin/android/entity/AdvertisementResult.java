/*
 * Wraps a list of Advertisement items; clone is Object's shallow field copy, so the original and
 * the copy share one list.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class AdvertisementResult implements Cloneable
{
 List<Advertisement> list;
 
 @Override
 protected Object clone() throws CloneNotSupportedException
 {
	return super.clone();
 }

public List<Advertisement> getList() 
{
	return list;
}

public void setList(List<Advertisement> list) 
{
	this.list = list;
}
}
