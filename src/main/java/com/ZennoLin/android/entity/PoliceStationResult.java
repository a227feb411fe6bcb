/*
 * Wraps a list of PoliceStation items; clone is a shallow copy, so the copy and the original share
 * one list.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class PoliceStationResult implements Cloneable
{
 List<PoliceStation> list;
 
 @Override
 protected Object clone() throws CloneNotSupportedException
 {
	return super.clone();
 }

public List<PoliceStation> getList() 
{
	return list;
}

public void setList(List<PoliceStation> list) 
{
	this.list = list;
}
}
