/*
 * Holds one event: an id, a title, a description, a photo reference, start and end dates as
 * strings, and a list of EventImgList entries. The accessor names keep the field spellings in
 * lower case, such as getstart_date, so callers must use those exact names.
 */
package com.ZennoLin.android.entity;

import java.util.List;

public class EventList
{
 int id;
 String title,descr,photo;
 /**
  * The dates stay in whatever text form they arrive in; nothing here parses them.
  */
 String start_date,end_date;
 /**
  * Stays null until setphotoList is called; no empty list is created by default.
  */
 List<EventImgList> photoList;
 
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
 
 public String getphoto() 
 {
	return photo;
 }
 public void setphoto(String photo) 
 {
	this.photo = photo;
 }
 
 public String getstart_date() 
 {
	return start_date;
 }
 public void setstart_date(String start_date) 
 {
	this.start_date = start_date;
 }
 
 public String getend_date() 
 {
	return end_date;
 }
 public void setend_date(String end_date) 
 {
	this.end_date = end_date;
 }
 
 public List<EventImgList> getphotoList() 
 {
	return photoList;
 }
 public void setphotoList(List<EventImgList> photoList) 
 {
	this.photoList = photoList;
 }
}
