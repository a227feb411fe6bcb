/*
 * Holds one page of video results: an ok code, a total count, a message and the WeekVideo items.
 * msg can be written but not read back here, and clone is a shallow copy that shares the list with
 * the original.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class WeekVideosResult implements Cloneable
{
 int ok,total;
 String msg;
 List<WeekVideo> list;
 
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

public int getTotal() 
{
	return total;
}

public void setTotal(int total) 
{
	this.total = total;
}

public void setMsg(String msg) 
{
	this.msg = msg;
}

public List<WeekVideo> getList() 
{
	return list;
}

public void setList(List<WeekVideo> list) 
{
	this.list = list;
}
}
