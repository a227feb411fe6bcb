/*
 * Serializable holder for one photo string, read and written through getphoto and setphoto.
 */
package com.ZennoLin.android.entity;

import java.io.Serializable;

public class EventImgList implements Serializable
{
	String photo;
	
	public String getphoto() {
 		return photo;
 	}

 	public void setphoto(String photo) {
 		this.photo = photo;
 	}
}
