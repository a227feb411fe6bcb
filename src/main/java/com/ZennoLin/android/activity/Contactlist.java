/*
 * Builds a picker of the device contacts' email addresses and opens a send chooser addressed to
 * the ones the user picks. getEmailAddress fills list with "name|email" entries. onCreate then
 * adds one single-letter header per initial and sorts everything, so each header lands just above
 * its names. Selected holds the list positions of picked rows: row clicks toggle a position, the
 * select-all box fills or clears it, and MyAdapter reads it to set each check box. The send button
 * joins the picked emails and passes them to sendEmail.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class Contactlist  extends Activity{
	MyAdapter adapter;
	ArrayList<String> list;
	/**
	 * Positions into list of the picked rows; entries are Integer objects, so removal has to go by
	 * index rather than by value.
	 */
	ArrayList<Integer> Selected;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_contactlist);
		
		list = new ArrayList<String>();
		Selected = new ArrayList<Integer>();
		
		// Must run before the headers are built and before the adapter is created, since both read
		// list.
		getEmailAddress();
		
		TextView display = (TextView)findViewById(R.id.display);
		TextView  title = (TextView) findViewById(R.id.title);
		ArrayList<String> headers = new ArrayList<String>();
		for(String entry:list){

			String initial = entry.substring(0,1).toUpperCase();

			if(!headers.contains(initial)){
				headers.add(initial);
			}
		}	
        list.addAll(headers);
		
		 // Case-insensitive order puts each one-letter header just before the entries it prefixes,
		 // e.g. ["bob|..", "Amy|..", "A", "B"] becomes ["A", "Amy|..", "B", "bob|.."]; this is why
		 // one character means header elsewhere.
		 Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
		 
		 ListView listview = (ListView)findViewById(R.id.listview);
		 CheckBox cbox = (CheckBox)findViewById(R.id.cbox);
		 Button send=(Button)findViewById(R.id.send);
		 
		 send.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String email="";
				if(Selected.size()>0)
				{

					for(int i:Selected)
					{

						// The "|" is escaped because split takes a regex; parts[1] is the email part.
						String[] parts=list.get(i).split("\\|");
						email+=parts[1]+",";
					}
				}

				sendEmail(Contactlist.this,"",email,"Hey guys, I just downloaded the Tulsa Crime Stoppers APP. It's really amazing! Please take a moment to download it.");
				

			}
			 
		 });
		 
		 adapter = new MyAdapter(this);
		 
		 listview.setAdapter( adapter );
		 
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
	              // The holder was attached as the row's tag in getView.
	              MyAdapter.ViewHolder vHollder = (MyAdapter.ViewHolder)view.getTag();
	              
	               // Casting to Integer makes contains compare values; indexOf then gives the
	               // slot, so remove(int) drops that slot rather than the element at index
	               // position.
	               if(Selected.contains((Integer)position)){
	            	   Selected.remove(Selected.indexOf((Integer)position));
	               }else Selected.add((Integer) position);
	               
	               // Toggling the row's box directly keeps it in step with Selected without
	               // redrawing the list.
	               vHollder.cBox.toggle();
				
			}
	    	 
	     });
		 
		 cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
             @Override
             public void onCheckedChanged(CompoundButton buttonView,    boolean isChecked) {
                     if(isChecked){
                    	 for(int i=0;i<list.size();i++)
                    	 {
                    		 // Only entries longer than one character are contacts, so headers are
                    		 // never picked; the contains check keeps rows picked earlier from
                    		 // being added twice.
                    		 if(list.get(i).length()>1 && !Selected.contains(i)){
                    			 Selected.add(i);
                    		 }
                    	 }
                    	 
                     }else{
                    	 // Unchecking clears every pick, including rows picked one by one.
                    	 Selected.clear();
                     }
                      // Redraws the rows so getView sets each check box from Selected.
                      adapter.notifyDataSetChanged();
             }
     });
     
     
         		// If the language matches none of these, the layout's own texts stay. The count
         		// leaves out the letter headers.
         		if (Global.Language.equalsIgnoreCase("English"))
                {
         			display.setText("Displaying "+(list.size()-headers.size())+" contacts");
         			title.setText("SELECT ALL CONTACTS");
         			send.setText("Send to Selected Contacts");
                }
                else if (Global.Language.equalsIgnoreCase("Spanish"))
                {
                	display.setText("Viendo del "+(list.size()-headers.size())+" contactos");
         			title.setText("SELECCIONE TODOS LOS CONTACTOS");
         			send.setText("enviar");
                }
                else if (Global.Language.equalsIgnoreCase("French"))
                {
                	display.setText("Affichage "+(list.size()-headers.size())+"vos relations");
         			title.setText("SÉLECTIONNER TOUTES VOS RELATIONS");
         			send.setText("Envoyer aux relations sélectionnées");
                }
                else if (Global.Language.equalsIgnoreCase("Chinese"))
                {
                	display.setText("顯示 "+(list.size()-headers.size())+" 聯繫人");
         			title.setText("選擇全部聯繫人");
         			send.setText("發送");
                }
     
		 
	}
	
	
	
	public void sendEmail(Context ctx, String subjet, String email, String content) {
	   	
	  	  // The share link is used both as the anchor target and as its visible text.
	  	  Uri myUri=Uri.parse(Global.ShareUrl);
	  	  Intent emailIntent = new Intent(Intent.ACTION_SEND);
	        emailIntent.setType("text/html");
	        // The address string goes in as a single element, so a comma-joined list travels as
	        // one recipient entry.
	        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email});
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjet);            
	        // The body is chosen by Global.Language; for any other language no text extra is
	        // added.
	        if (Global.Language.equalsIgnoreCase("English"))
	        {       
				emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<html><body>Hey guys, I just downloaded the Tulsa Crime Stoppers APP. It's really amazing! Please take a moment to download it.<br/><br/><a href=\""+myUri+"\">"+Global.ShareUrl+"</a>"+"<br/></body></html>"));
	        }           
	        else if (Global.Language.equalsIgnoreCase("Spanish"))
	        {
	        	emailIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml("<html><body>Hola, acabo de bajar el app de Tulsa Crime Stoppers. Está incredible! Toménse un momento para bajarlo.<br/>" +
	        			"<br/><a href=\""+myUri+"\">"+Global.ShareUrl+"</a>"+"<br/></body></html>"));
	        }
	        else if (Global.Language.equalsIgnoreCase("French"))
	        {
	        	emailIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml("<html><body>Hé ! les amis, j’ai téléchargé l’application de l’échec au crime de Tulsa. C’est vraiment étonnant ! Veuillez prendre le temps de la télécharger ici.<br/><br/><a href=\""+myUri+"\">"+Global.ShareUrl+"</a>"+"<br/></body></html>"));
	        }
	        else if (Global.Language.equalsIgnoreCase("Chinese"))
	        {
	        	emailIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml("<html><body>嗨大家好！我剛才下載了塔尔萨的 CrimeStoppers程式，這工具很有用快來試試吧!<br/><br/><a href=\""+myUri+"\">"+Global.ShareUrl+"</a>"+"<br/></body></html>"));
	        }
	        // The chooser, with an empty title, lets the user pick which app sends the message.
	        ctx.startActivity(Intent.createChooser(emailIntent, ""));
	    } 
	
	
	private void getEmailAddress()
	{
		  ContentResolver cr = getContentResolver();
		    // Each contact is read here, then its email rows are queried separately by matching
		    // CONTACT_ID to the contact's id.
		    Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		    if (cur.getCount() > 0) 
		    {
		        while (cur.moveToNext()) 
		        {
		            String id = cur.getString(
		                    cur.getColumnIndex(ContactsContract.Contacts._ID));
		            String name = cur.getString(cur.getColumnIndex(
		                    ContactsContract.Contacts.DISPLAY_NAME)); 
		            Integer.parseInt(cur.getString(
		                    cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
		            
		          //Get Email
		            Cursor emailCur = cr.query(
		                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
		                    null,
		                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
		                    new String[]{id}, null);
		            while (emailCur.moveToNext()) 
		            { 
		                String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
		                // A contact with several addresses yields one entry per address, each
		                // paired with the same name.
		                String entry=name+"|"+email;
		               // The same name and address seen again, even from another contact, is
		               // stored only once.
		               if(!list.contains(entry)) list.add(entry);
		              
		            }
		            // Each per-contact cursor is closed before the next contact is read.
		            emailCur.close();
		        }
        
		    }
		    cur.close();
		    
	}
	
	/**
	 * Reads the stream in 1 KB chunks until read returns -1, then closes both the buffer and the
	 * caller's stream and returns every byte read.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = 0;
	    while( (len=inStream.read(buffer)) !=-1){
	        outStream.write(buffer, 0, len);
	    }
	    outStream.close();
	    inStream.close();
	    return outStream.toByteArray();
	}

	
	 /**
	  * Loads an image from the source URL, decoding ".bmp" sources from a full byte array and
	  * others straight from the stream. It shows the image as the icon of a dialog and returns it
	  * bounded to 150 by 150 pixels. On an IOException it returns null.
	  */
	 Html.ImageGetter imgGetter = new Html.ImageGetter() {  
		  @Override  
		  public Drawable getDrawable(String source) {  
		    Drawable drawable = null;  
		    try {  
		      // Create InputStream  
		      Bitmap bitmap = null;
		      InputStream is=new URL(source).openStream();
		      if(source.endsWith(".bmp")){
		          byte[] data = readStream(is);
		          if(data!=null){
		              bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		          }
		          
		      }else{

		          bitmap = BitmapFactory.decodeStream(is);
		          
		      }

		      drawable = new BitmapDrawable(bitmap);
		      
		       AlertDialog.Builder ImageDlg = new AlertDialog.Builder(Contactlist.this);
		        ImageDlg.setTitle("good");
		        ImageDlg.setIcon(drawable);
		        ImageDlg.create().show();
		      
		      
		      
		    } catch (IOException e) {  
		      
		      return null;  
		    }catch (Exception e)  
		    {  
		        e.printStackTrace();  
		    }
		    if (drawable != null)
		      drawable.setBounds(0, 0, 150,150);  

		    return drawable;  
		  }  
		};  
		
		/**
		 * Renders list with two layouts: one-character entries become header rows, longer entries
		 * become contact rows with a check box.
		 */
		public class MyAdapter extends BaseAdapter{
	
	    private LayoutInflater mInflater;
	     
	    public MyAdapter(Context context) {
	        mInflater = LayoutInflater.from(context);
	    }
	     
	    public boolean areAllItemsEnabled(){
	         
	             // Returning false makes the list ask isEnabled for each row.
	             return false;
	        }
	        public boolean isEnabled(int position){
	            // Header rows are disabled so clicks never reach onItemClick, which expects a
	            // holder with a check box.
	            return (list.get(position).length()==1)? false:true;
	        }
	    @Override
	    public int getCount() {
	        return list.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return null;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	         
	        return 0;
	    }
	     
	    public View getView(int position, View convertView,
	            ViewGroup parent) {
	         
	    	// A fresh row and holder are built on each call; a header holder leaves name and cBox
	    	// null, so only the fields of its own layout may be used.
	    	ViewHolder holder = new ViewHolder();
	    	View view = null;
	    	
	    	if(list.get(position).length()>1)
	    	{
	    		view= mInflater.inflate(R.layout.email_item, null);
	    		holder.name = (TextView)view.findViewById(R.id.name);
	    	    holder.cBox = (CheckBox)view.findViewById(R.id.cb);
	    	}
	    	else{
	    		 view= mInflater.inflate(R.layout.email_item_tag, null);
	    		 holder.header = (TextView)view.findViewById(R.id.header);
	    	}
	        
	        view.setTag(holder);
	        
	        if(list.get(position).length()==1)
	        	holder.header.setText(list.get(position));
	        else{
	        	 holder.name.setText(list.get(position).replace("|",": "));
	        	 
	        	 // The check state is set from Selected each time a row is built, whether it is
	        	 // picked or not.
	        	 if(Selected!=null&&Selected.contains((Integer)position))
	        	 {
	        		 holder.cBox.setChecked(true);
	        	 }else  holder.cBox.setChecked(false);
	        }

	        return view;
	    }
	    
	    /**
	     * Only the fields of the layout inflated for the row are set.
	     */
	    public class ViewHolder{
	        TextView name;
	        TextView header;
	        CheckBox cBox;
	    }
	     

	}
}
