/*
 * Holds the state of one submitted tip: its ids, type, status, comment, creation date, file link,
 * password and subject, plus counts of notes and a reward. It is Serializable because
 * Helper.savetip writes a whole list of these objects to a private file and Helper.readtip reads
 * it back. Any change to the fields can therefore make an earlier saved file unreadable. Every
 * field is public, so callers can read and write them without the accessors.
 */
package com.ZennoLin.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TipStatus implements Serializable
{
 public double reward;
 public String rewardcode;
 /**
  * Starts as an empty list, so it is not null unless setnotedetail replaces it with null.
  */
 public List<NoteDetail> notedetaillist = new ArrayList<NoteDetail>();
 /**
  * newnotes has a getter but no setter; it changes only through the public field.
  */
 public int notenum,oldnotesnumber,newnotes,rewardnum;
 /**
  * A plain boolean that is false until set.
  */
 public boolean rewardunread;
 public String uuid,uniqueID,type,status,comment,createDate,fileUrl,password,subject;
 public String enablenote;
 
 public double getreward() 
 {
	return reward;
 }
 public void setreward(double reward) 
 {
	this.reward = reward;
 }
 
 public int getnotenum() 
 {
	return notenum;
 }
 public void setnotenum(int notenum) 
 {
	this.notenum = notenum;
 }
 
 /**
  * Replaces the list reference itself, so the caller's list is shared, not copied.
  */
 public void setnotedetail(List<NoteDetail> notedetaillist) 
 {
	this.notedetaillist = notedetaillist;
 }
 
 public int getoldnotesnumber() 
 {
	return oldnotesnumber;
 }
 public void setoldnotesnumber(int oldnotesnumber) 
 {
	this.oldnotesnumber = oldnotesnumber;
 }
 
 public int getnewnotes() 
 {
	return newnotes;
 }
 
 public boolean getrewardunread() 
 {
	return rewardunread;
 }
 public void setrewardunread(boolean rewardunread) 
 {
	this.rewardunread = rewardunread;
 }
 
 public String getuuid() 
 {
	return uuid;
 }
 public void setuuid(String uuid) 
 {
	this.uuid = uuid;
 }
 
 public String getUniqueID() 
 {
	return uniqueID;
 }
 public void setUniqueID(String uniqueID) 
 {
	this.uniqueID = uniqueID;
 }
 
 public String getType() 
 {
	return type;
 }
 public void setType(String type) 
 {
	this.type = type;
 }
 
 public String getStatus() 
 {
	return status;
 }
 public void setStatus(String status) 
 {
	this.status = status;
 }
 
 public String getComment() 
 {
	return comment;
 }
 public void setComment(String comment) 
 {
	this.comment = comment;
 }
 
 public String getCreateDate() 
 {
	return createDate;
 }
 public void setCreateDate(String createDate) 
 {
	this.createDate = createDate;
 }
 
 public String getFileUrl() 
 {
	return fileUrl;
 }
 public void setFileUrl(String fileUrl) 
 {
	this.fileUrl = fileUrl;
 }
 
 public String getPassword() 
 {
	return password;
 }
 public void setPassword(String password) 
 {
	this.password = password;
 }
 
 public String getSubject() 
 {
	return subject;
 }
 public void setSubject(String subject) 
 {
	this.subject = subject;
 }
 
 public String getenablenote() 
 {
	return enablenote;
 }
 public void setenablenote(String enablenote) 
 {
	this.enablenote = enablenote;
 }
}
