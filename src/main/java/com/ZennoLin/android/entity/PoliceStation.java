/*
 * Holds one station's contact details and its position as latitude and longitude in degrees.
 * PoliceStationDetailComparator reads the two doubles through getLat and getLon to order stations
 * by distance.
 */
package com.ZennoLin.android.entity;

public class PoliceStation
{
 int ID,cityID;
 String name,address,tel,fax,email,postal,logo;
 /**
  * contact has a getter but no setter in this class.
  */
 String contact;
 /**
  * Both default to 0.0 when never set, and the comparator then measures from the point 0,0 like
  * any other position.
  */
 double lat,lon;
 
 public void setID(int ID) 
 {
	this.ID = ID;
 }
 
 public void setCityID(int cityID) 
 {
	this.cityID = cityID;
 }
 
 public String getName() 
 {
	return name;
 }
 public void setName(String name) 
 {
	this.name = name;
 }
 
 public String getAddress() 
 {
	return address;
 }
 public void setAddress(String address) 
 {
	this.address = address;
 }
 
 public String getTel() 
 {
	return tel;
 }
 public void setTel(String tel) 
 {
	this.tel = tel;
 }
 
 public String getFax() 
 {
	return fax;
 }
 public void setFax(String fax) 
 {
	this.fax = fax;
 }
 
 public String getEmail() 
 {
	return email;
 }
 public void setEmail(String email) 
 {
	this.email = email;
 }
 
 public String getPostal() 
 {
	return postal;
 }
 public void setPostal(String postal) 
 {
	this.postal = postal;
 }
 
 public String getLogo() 
 {
	return logo;
 }
 public void setLogo(String logo) 
 {
	this.logo = logo;
 }
 
 public String getContact() 
 {
	return contact;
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
}
