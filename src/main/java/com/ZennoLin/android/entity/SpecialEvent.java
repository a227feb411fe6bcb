/*
 * Holds one entry made up of a person's description fields, the names of its image and video
 * files, and two Bitmaps for the picture and the video image. Age, height and weight are strings,
 * not numbers, so this class never parses or compares them. htmldesc, birthday and uploaddate have
 * setters but no getters.
 */
package com.ZennoLin.android.entity;

import android.graphics.Bitmap;

public class SpecialEvent
{
 int id;
 String title,lastname,firstname,gender,age,height,weight;
 String descr,htmldesc,birthday;
 /**
  * These are names or links kept as strings; filling pic and videoPic from them happens outside
  * this class.
  */
 String imagename,videoname,videoimage,uploaddate;
 /**
  * The Bitmaps are held by reference, so any object kept in a long-lived list keeps its bitmaps in
  * memory too.
  */
 Bitmap pic,videoPic;
 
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
 
 public String getLastname() 
 {
	return lastname;
 }
 public void setLastname(String lastname) 
 {
	this.lastname = lastname;
 }
 
 public String getFirstname() 
 {
	return firstname;
 }
 public void setFirstname(String firstname) 
 {
	this.firstname = firstname;
 }
 
 public String getGender() 
 {
	return gender;
 }
 public void setGender(String gender) 
 {
	this.gender = gender;
 }
 
 public String getAge() 
 {
	return age;
 }
 public void setAge(String age) 
 {
	this.age = age;
 }
 
 public String getHeight() 
 {
	return height;
 }
 public void setHeight(String height) 
 {
	this.height = height;
 }
 
 public String getWeight() 
 {
	return weight;
 }
 public void setWeight(String weight) 
 {
	this.weight = weight;
 }
 
 public String getDescr() 
 {
	return descr;
 }
 public void setDescr(String descr) 
 {
	this.descr = descr;
 }
 
 public void setHtmldesc(String htmldesc) 
 {
	this.htmldesc = htmldesc;
 }
 
 public void setBirthday(String birthday) 
 {
	this.birthday = birthday;
 }
 
 public String getImagename() 
 {
	return imagename;
 }
 public void setImagename(String imagename) 
 {
	this.imagename = imagename;
 }
 
 public String getVideoname() 
 {
	return videoname;
 }
 public void setVideoname(String videoname) 
 {
	this.videoname = videoname;
 }
 
 public String getVideoimage() 
 {
	return videoimage;
 }
 public void setVideoimage(String videoimage) 
 {
	this.videoimage = videoimage;
 }
 
 public void setUploaddate(String uploaddate) 
 {
	this.uploaddate = uploaddate;
 }
 
 public Bitmap getPic() 
 {
	return pic;
 }
 public void setPic(Bitmap pic) 
 {
	this.pic = pic;
 }
 
 public Bitmap getVideoPic() 
 {
	return videoPic;
 }
 public void setVideoPic(Bitmap videoPic) 
 {
	this.videoPic = videoPic;
 }
}
