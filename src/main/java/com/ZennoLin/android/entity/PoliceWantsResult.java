/*
 * Holds one list response: an ok code, a total count, a message and the PoliceWant items. Only ok
 * and list can be read back through accessors, and clone is a shallow copy that shares the list.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class PoliceWantsResult implements Cloneable
{
 int ok,total;
 String msg;
 List<PoliceWant> list;
 
 @Override
 protected Object clone() throws CloneNotSupportedException
 {
	return super.clone();
 }

public int getOk() 
{
	return ok;
}

public void setOk(int ok) 
{
	this.ok = ok;
}

public void setTotal(int total) 
{
	this.total = total;
}

public void setMsg(String msg) 
{
	this.msg = msg;
}

public List<PoliceWant> getList() 
{
	return list;
}

public void setList(List<PoliceWant> list) 
{
	this.list = list;
}
}
