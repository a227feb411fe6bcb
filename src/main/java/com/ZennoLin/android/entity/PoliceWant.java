/*
 * Holds one list entry: text fields, an image reference in img, numeric age and height, a category
 * code and two long time values. htmldesc, contact, categoery and ts can be written but have no
 * getter here, so only code in this package can read them.
 */
package com.ZennoLin.android.entity;

public class PoliceWant
{
 int id;
 String name,desc,htmldesc,contact,brief,gender,addition;
 /**
  * addtime is kept as raw text; turning it into a display form is left to the caller.
  */
 String addtime,img;
 int age,height,categoery;
 /**
  * Both are long rather than int, so values beyond the int range fit without overflow.
  */
 long ts,catchts;
 /**
  * random is stored and returned as given; nothing in this class generates it.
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
 
 public String getName() 
 {
	return name;
 }
 public void setName(String name) 
 {
	this.name = name;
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
 
 public void setContact(String contact) 
 {
	this.contact = contact;
 }
 
 public String getBrief() 
 {
	return brief;
 }
 public void setBrief(String brief) 
 {
	this.brief = brief;
 }
 
 public String getGender() 
 {
	return gender;
 }
 public void setGender(String gender) 
 {
	this.gender = gender;
 }
 
 public String getAddition() 
 {
	return addition;
 }
 public void setAddition(String addition) 
 {
	this.addition = addition;
 }
 
 public int getAge() 
 {
	return age;
 }
 public void setAge(int age) 
 {
	this.age = age;
 }
 
 public int getHeight() 
 {
	return height;
 }
 public void setHeight(int height) 
 {
	this.height = height;
 }
 
 public void setCategoery(int categoery) 
 {
	this.categoery = categoery;
 }
 
 public String getAddtime() 
 {
	return addtime;
 }
 public void setAddtime(String addtime) 
 {
	this.addtime = addtime;
 }
 
 public void setTs(long ts) 
 {
	this.ts = ts;
 }
 
 public long getCatchts() 
 {
	return catchts;
 }
 public void setCatchts(long catchts) 
 {
	this.catchts = catchts;
 }
 
 public String getImg() 
 {
	return img;
 }
 public void setImg(String img) 
 {
	this.img = img;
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
