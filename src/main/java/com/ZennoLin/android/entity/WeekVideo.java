/*
 * Holds one video entry: text fields, address parts, the video link, two image links, a time value
 * and a position in latitude and longitude. The accessors for imglinnk, piclinnk and addition use
 * lower-case names that match the field spellings, so callers must use those exact names.
 */
package com.ZennoLin.android.entity;

public class WeekVideo
{
 int id;
 /**
  * htmldesc can be set but has no getter here.
  */
 String title,desc,htmldesc,city,addr,postal,video;
 String imglinnk,piclinnk,addition,addtime;
 /**
  * time is written only through setTime and has no getter in this class.
  */
 long time;
 /**
  * Both default to 0.0 until they are set.
  */
 double lat,lon;
 /**
  * Stored and returned as given; nothing in this class generates it.
  */
 int random;
 
 public int getId() 
 {
	return id;
 }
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
 
 public String getDesc() 
 {
	return desc;
 }
 public void setDesc(String desc) 
 {
	this.desc = desc;
 }
 
 public void setHtmldesc(String htmldesc) 
 {
	this.htmldesc = htmldesc;
 }
 
 public String getCity() 
 {
	return city;
 }
 public void setCity(String city) 
 {
	this.city = city;
 }
 
 public String getAddr() 
 {
	return addr;
 }
 public void setAddr(String addr) 
 {
	this.addr = addr;
 }
 
 public String getPostal() 
 {
	return postal;
 }
 public void setPostal(String postal) 
 {
	this.postal = postal;
 }
 
 public String getVideo() 
 {
	return video;
 }
 public void setVideo(String video) 
 {
	this.video = video;
 }
 
 public String getimglinnk() 
 {
	return imglinnk;
 }
 public void setimglinnk(String imglinnk) 
 {
	this.imglinnk = imglinnk;
 }
 
 public String getpiclinnk() 
 {
	return piclinnk;
 }
 public void setpiclinnk(String piclinnk) 
 {
	this.piclinnk = piclinnk;
 }
 
 public String getaddition() 
 {
	return addition;
 }
 public void setaddition(String addition) 
 {
	this.addition = addition;
 }
 
 public String getAddtime() 
 {
	return addtime;
 }
 public void setAddtime(String addtime) 
 {
	this.addtime = addtime;
 }
 
 public void setTime(long time) 
 {
	this.time = time;
 }
 
 public double getLat() 
 {
	return lat;
 }
 public void setLat(double lat) 
 {
	this.lat = lat;
 }
 
 public double getLon() 
 {
	return lon;
 }
 public void setLon(double lon) 
 {
	this.lon = lon;
 }
 
 public int getRandom() 
 {
	return random;
 }
 public void setRandom(int random) 
 {
	this.random = random;
 }
}
