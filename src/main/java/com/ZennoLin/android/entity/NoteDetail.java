/*
 * Serializable record of one note: its content, date and user name strings, held in public fields
 * that the matching get/set pairs also read and write.
 */
package com.ZennoLin.android.entity;

import java.io.Serializable;

public class NoteDetail implements Serializable 
{
	public String note_content,note_date,username;
	
	public String getusername() {
	  	 		return username;
	  	 	}

  	 	public void setusername(String noteusername) {
  	 		this.username = noteusername;
  	 	}
	
	public String getnote_date() {
	  	 		return note_date;
	  	 	}

  	 	public void setnote_date(String notedate) {
  	 		this.note_date = notedate;
  	 	}
	
	public String getnote_content() {
 		return note_content;
 	}

 	public void setnote_content(String notecontent) {
 		this.note_content = notecontent;
 	}
}
