/*
 * Holds one entry with an int id and two strings, title and descr, each set and read through plain
 * accessors.
 */
package com.ZennoLin.android.entity;

public class AboutUs
{
 int id;
 String title,descr;
 
 public void setId(int id) 
 {
	this.id = id;
 }
 
 public String getTitle() 
 {
	return title;
 }
 public void setTitle(String title) 
 {
	this.title = title;
 }
 
 public String getDescr() 
 {
	return descr;
 }
 public void setDescr(String descr) 
 {
	this.descr = descr;
 }
}
