/*
 * Mutable holder for one advertisement or offer record: an int id and a set of String values, each
 * read and replaced through a get/set pair that does no checking or conversion. Nothing is set at
 * construction, so every String stays null and id stays 0 until its setter runs.
 */
package com.ZennoLin.android.entity;

public class Advertisement
{
 /**
  * Fields are package-private, so other classes in this package can read or write them directly
  * without the accessors.
  */
 String title,descr,website,fklink,twlink,advname;
 String logo,banner,offer,offer_sponsore;
 String barcode,barcodeimg;
 String additional;
 int id;
 
 public int getId() 
 {
	return id;
 }
 public void setId(int id) 
 {
	this.id = id;
 }
 
 /**
  * Accessor names keep each field's lowercase spelling after get or set (getadvname,
  * setoffer_sponsore), so callers must use these exact names.
  */
 public String getadvname() 
 {
	return advname;
 }
 public void setadvname(String advname) 
 {
	this.advname = advname;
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
 public String getwebsite() 
 {
		return website;
 }
 public void setwebsite(String website) 
 {
		this.website = website;
 }
 public String getfklink() 
 {
		return fklink;
 }
 public void setfklink(String fklink) 
 {
		this.fklink = fklink;
 }
 public String gettwlink() 
 {
		return twlink;
 }
 public void settwlink(String twlink) 
 {
		this.twlink = twlink;
 }
 
 public String getlogo() 
 {
		return logo;
 }
 public void setlogo(String logo) 
 {
		this.logo = logo;
 }
 public String getbanner() 
 {
		return banner;
 }
 public void setbanner(String banner) 
 {
		this.banner = banner;
 }
 public String getoffer() 
 {
		return offer;
 }
 public void setoffer(String offer) 
 {
		this.offer = offer;
 }
 public String getoffer_sponsore() 
 {
		return offer_sponsore;
 }
 public void setoffer_sponsore(String offer_sponsore) 
 {
		this.offer_sponsore = offer_sponsore;
 }
 public String getbarcode() 
 {
		return barcode;
 }
 public void setbarcode(String barcode) 
 {
		this.barcode = barcode;
 }
 public String getbarcodeimg() 
 {
		return barcodeimg;
 }
 public void setbarcodeimg(String barcodeimg) 
 {
		this.barcodeimg = barcodeimg;
 }
 public String getadditional() 
 {
		return additional;
 }
 public void setadditional(String additional) 
 {
		this.additional = additional;
 }
}
