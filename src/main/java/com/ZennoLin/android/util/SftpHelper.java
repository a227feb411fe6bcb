/*
 * Uploads one local file over SFTP with password authentication, reporting progress to
 * SubmitMedia.handler. The constructor stores host, credentials, port, local path and remote
 * directory, and picks a known_hosts path from os.name. run posts message 0 and then calls upload,
 * which connects a JSch session and sftp channel, streams the file in 1024-byte reads and posts
 * message 1 whenever the percent step grows. On success it sets Global.ftpsuccess and returns
 * true; every caught failure disconnects and returns false.
 */
package com.ZennoLin.android.util;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.ZennoLin.android.activity.SubmitMedia;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Because it extends Thread, start runs the upload off the caller's thread; calling upload
 * directly blocks the caller for the whole transfer, including its sleeps.
 */
public class SftpHelper extends Thread
{        /** 登录主机 */
        private String host;
        /** 登录用户名 */
        private String username;
        /** 登录密码 */
        private String password;
        /** SFTP通道 */
        private ChannelSftp channel;
        /**端口号*/
        private int port;
        
        private String localPath;
        
        private String uploadname;
        
        private String osName;
        
        private String knowHosts;
        
        private String location;
        
        private String Remotedirectory;
        
        /**
         * Static, so every instance shares one Context and each new construction replaces it.
         */
        private static Context ctx;

        /**
         * 构造基于密码认证的sftp对象
         */
        public SftpHelper(String host, String username, String password,int port) 
        {
                // Uses an empty local path and remote directory and passes the Context the last
                // constructed instance stored, which is null if none has been built.
                this(host, username, password, port,"","",ctx);
        }

        /**
         * 构造基于密码认证的sftp对象，并指定本地文件和远程目录
         */
        public SftpHelper(String host, String username, String password,int port,String localPath,String Remotedirectory,Context ctx) 
        {
            this.host = host;
            this.username = username;
            this.password = password;
            this.port = port;
            SftpHelper.ctx = ctx;
            osName = System.getProperty("os.name");
            if(osName.toUpperCase().indexOf("WINDOWS")>-1)
            {
            	knowHosts = "c://known_hosts";
            	if(null == localPath || localPath.length() == 0)
            	{
            		this.location="c://";
            	}
            }
            else
            {
            	knowHosts = "/root/.ssh/known_hosts";
            	if(null == localPath || localPath.length() == 0)
            	{
            		this.location="/";
            	}
            }
            this.location = localPath;
            this.localPath = localPath;
            this.Remotedirectory = Remotedirectory;
        }

        public void run() 
        {
        	// Message 0 goes out before any network work, so the handler hears of the start even
        	// if the connection then fails.
        	Message message = new Message();
        	message.what = 0;
        	SubmitMedia.handler.sendMessage(message);
			// The boolean result is dropped; outside this thread, success shows only through
			// Global.ftpsuccess.
			this.upload(localPath);
        }
 
        public boolean upload(String filename)
    	{
            Channel jschChannel = null;
            Session session = null;
            OutputStream out = null;
            InputStream in = null;
            JSch jsch = new JSch();
            try
            {
                  // With StrictHostKeyChecking set to yes below, JSch accepts the server only if
                  // its key matches an entry loaded here; otherwise connect throws JSchException.
                  jsch.setKnownHosts(knowHosts);
                  session = jsch.getSession(username, host, port);
                  session.setPassword(password);
                  Properties prop = new Properties();
                  prop.put("StrictHostKeyChecking", "yes");
                  session.setConfig(prop);
                  // Restricts authentication to the password given to setPassword.
                  session.setConfig("PreferredAuthentications", "password");
                  session.setUserInfo(new UserInfo()
                  { 
                             public String getPassphrase()
                             {
                            	 return null; 
                             } 
                             public String getPassword() 
                             { 
                            	 return null; 
                             } 
                             public boolean promptPassword(String str)
                             { 
                            	 return false; 
                             } 
                             public boolean promptPassphrase(String str) 
                             { 
                            	 return false; 
                             } 
                             public boolean promptYesNo(String str)
                             { 
                            	 return true; 
                             } 
                             public void showMessage(String str) 
                             { 
                             } 
                  });
                  session.connect();
             
                  jschChannel = session.openChannel("sftp");
                  jschChannel.connect();
                  // Set after connect, so the 3000 ms limit applies to later socket reads during
                  // the transfer, not to the connection itself.
                  session.setTimeout(3000);
                  channel = (ChannelSftp) jschChannel;
                  //file name without its directory
                  int idx = filename.lastIndexOf(File.separator);
          		  // For example, with separator / the path /sdcard/tip/a.jpg gives idx 11 and
          		  // uploadname a.jpg; a path with no separator gives idx -1 and keeps the whole
          		  // string.
          		  uploadname = filename.substring(idx == -1 ? 0 : idx + 1);
                  try
                  {
                 	// If mkdir throws SftpException, for example because the directory already
                 	// exists, the catch retries the put; a failure of that put reaches the outer
                 	// SftpException branch.
                 	channel.mkdir(Remotedirectory);
                 	out = channel.put(Remotedirectory+"/"+uploadname);
                  }
                  catch (SftpException e)
                  {
                 		out = channel.put(Remotedirectory+"/"+uploadname);
                  }
                  sleep(1000);
                  // If filename is missing or unreadable, the FileInputStream on the next line
                  // throws FileNotFoundException, an IOException, after the remote stream is
                  // already open.
                  File file = new File(filename);
                  in = new FileInputStream(filename);
                  byte b[] = new byte[1024];
                  int n = 0;
                  long readBytes = n;
                  // For example, a 250,000-byte file gives step 2,500 below; with 1024-byte reads
                  // readBytes reaches 3072 on the third read, so the first progress message goes
                  // out then.
                  long fileLength = file.length();
                  //progress is reported once per percent of the file, or per read for a file under 100 bytes
                  long step = Math.max(fileLength/100, 1);
                  long progress = n;
                  // A zero-length read consumes nothing, so the loop starts at the first byte with
                  // progress at 0.
                  in.read(b, n, n);
                  progress = readBytes/step;
                  while ((n = in.read(b)) != -1)
                  {
                        out.write(b, 0, n);
                        readBytes += n;
                        if(((readBytes/step) - progress) != 0)
                        {
                       	  progress = readBytes/step;
                       	  System.out.println("uploading:"+progress);
                       	  // Written before the message is sent, so the handler sees the current
                       	  // byte count.
                       	  Global.updateLenght = readBytes;
                       	  Message message = new Message();
                       	  message.what = 1;
                       	  SubmitMedia.handler.sendMessage(message);
                        }
                   }
                   // The put stream is closed before the channel and session disconnect, so its
                   // buffered bytes reach the server first.
                   out.flush();
                   out.close();
                   in.close();
                   channel.disconnect();
                   session.disconnect();
                   sleep(500);
            	   
            	   Log.e("", "Success");
            	   Global.ftpsuccess = true;
            	   return true;
            }
            catch (JSchException e) 
            {
            	e.printStackTrace();
            	Log.e("1", "timeout");
            	System.out.println("e:"+e);
            	if (channel != null) channel.disconnect();
            	if (session != null) session.disconnect();
            }
            catch (SftpException e) 
            {
            	e.printStackTrace();
            	Log.e("2", "timeout");
            	System.out.println("e:"+e);
            	if (channel != null) channel.disconnect();
            	if (session != null) session.disconnect();
            }
            catch (IOException e) 
            {
            	e.printStackTrace();
            	Log.e("3", "timeout");
            	System.out.println("e:"+e);
            	// Only the IOException and InterruptedException branches prefix uploadname with
            	// new_; a later upload call recomputes the name from its path, so the prefix does
            	// not pile up.
            	uploadname = "new_"+uploadname;
            	if (channel != null) channel.disconnect();
            	if (session != null) session.disconnect();
            }
            catch (InterruptedException e) 
            {
            	e.printStackTrace();
            	Log.e("4", "timeout");
            	System.out.println("e:"+e);
            	uploadname = "new_"+uploadname;
            	if (channel != null) channel.disconnect();
            	if (session != null) session.disconnect();
            }
            finally
            {
            	// closes what an error left open; both are closed already after a success
            	try { if (out != null) out.close(); if (in != null) in.close(); } catch (IOException e) {}
            }
    		// Reached only after a caught exception; Global.ftpsuccess keeps whatever value it
    		// had.
    		return false;
    }
}
