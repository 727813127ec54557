/*
 * Backs a contact list view where each row has a delete checkbox, keeping a parallel list of
 * Boolean flags at the same indices as the contacts. Binding a row sorts the contact list in place
 * by display name ignoring case, picks a SIM or phone icon from a "sim" suffix on the number, and
 * writes checkbox changes into the flag list. Deleting walks the flags, asks deleteContact to
 * remove each checked contact from the device, then drops only the rows it removed from both
 * lists. deleteContact first looks the number up among phone contacts and falls back to the SIM
 * phonebook.
 */
package ralveno.dublicatecontactremove.Adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ralveno.dublicatecontactremove.R;

public class ContactAdapter extends BaseAdapter {

	private Activity 			activity;
	private List<Contact>		items;
	/**
	 * One flag per contact at the same index, so this list must stay the same length as items.
	 */
	private List<Boolean>		checkedItems = new ArrayList<Boolean>();
	private List<Contact>		itemsBackup;
	
	public ContactAdapter(List<Contact> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		
		// Every row starts unchecked.
		for (int i = 0; i < items.size(); i++)
			checkedItems.add(false);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Contact getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item = convertView;
		final ViewHolderLista holder;
		
		// Creamos un inflador de vistas...
		LayoutInflater inf = activity.getLayoutInflater();
		
		// Rows are inflated only when no recycled view is passed in; the holder caches the child
		// views in the tag so later binds skip findViewById.
		if (item == null) {
			// Inflamos la vista desde el XML
			item = inf.inflate(R.layout.item_lista_contactos, null);
		
			holder = new ViewHolderLista();
			holder.contactName    = item.findViewById(R.id.txtContactName);
			holder.contactNumber  = item.findViewById(R.id.txtContactNumber);
			holder.img_sim   	  = item.findViewById(R.id.img_sim);
			holder.cbErase        = item.findViewById(R.id.cbErase);
	        	        
			item.setTag(holder);
		} else {
			holder = (ViewHolderLista) item.getTag();
		}
		
		// Runs on every bind and reorders items in place, so position and the flags refer to the
		// sorted order.
		Collections.sort(items, new Comparator<Contact>() {
			@Override
		    public int compare(Contact data1, Contact data2) {
				return data1.getDisplayName().compareToIgnoreCase(data2.getDisplayName());
		    }
		});
		
		Contact contact = items.get(position);
		
		holder.contactName.setText(contact.getDisplayName());
		
		// A number such as "555sim" gets the SIM icon and is shown as "555 ", with the suffix
		// replaced by a space.
		if(contact.getNumber().endsWith("sim")){
			holder.img_sim.setImageResource(R.drawable.sim);
		}else{
		    holder.img_sim.setImageResource(R.drawable.phone);
		}
		
		holder.contactNumber.setText(contact.getNumber().replace("sim", " "));
		
		// The listener is replaced before setChecked, so restoring the state of a recycled row
		// updates this position's flag rather than the previous row's.
		holder.cbErase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkedItems.set(position, isChecked);
			}
		});
		
		holder.cbErase.setChecked(checkedItems.get(position));
		item.setTag(holder);
		
		return item;
	}

    public void deleteSelectedItems() {
    	List<Integer> 		positions = new ArrayList<Integer>();

    	// Only contacts whose device deletion returned true are queued for removal from the lists.
    	for(int i = 0; i < checkedItems.size(); i++){
    		if (checkedItems.get(i)) {
    			if (deleteContact(activity, items.get(i).getNumber(), items.get(i).getDisplayName()))
    				positions.add(i);
    		}
    	}

    	// Remove from the end so earlier indices stay valid
    	Collections.sort(positions, Collections.reverseOrder());
    	// The int cast selects remove by index rather than remove by object.
    	for(Integer i : positions) {
    		items.remove((int)i);
    		checkedItems.remove((int)i);
    	}
    	    	
    	notifyDataSetChanged();
    }

    public static boolean deleteContact(Context ctx, String phone, String name) {
    	// Finds phone contacts whose number matches, through the PhoneLookup filter URI.
    	Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
    	Cursor cur = ctx.getContentResolver().query(contactUri, null, null, null, null);
    	
    	Cursor cursor = ctx.getContentResolver().query(Uri.parse("content://icc/adn"), null, "name=?", new String[]{name}, null);

    	Uri simUri = Uri.parse("content://icc/adn/");
		ContentResolver mContentResolver = ctx.getContentResolver();
		Cursor c = mContentResolver.query(simUri, null, null, null, null);
		
    	try {                                                
    		if (cur.moveToFirst()) 
    			do {
    				// The first row whose name matches ignoring case is deleted by its lookup key;
    				// true means at least one row was deleted.
    				if (cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)).equalsIgnoreCase(name)) {
    					String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
    					Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
    					int result = ctx.getContentResolver().delete(uri, null, null);
    					cur.close();
    					return result > 0;
    				}
    			} while (cur.moveToNext());

    		else {
    			// Not found among phone contacts: fall back to the SIM card
    			if (c.moveToFirst()) {							
					// Strips the "sim" marker, then deletes the SIM entry whose tag and number
					// both match.
					String number = phone.replace("sim", "");
					int result = mContentResolver.delete(simUri, "tag='" + name + "' AND number='" + number + "'" , null);
					return result > 0;
    			}
    			c.close();
    		}
    		
    	}
    	catch (Exception e)  {
    		// Any exception is printed and the method falls through to return false.
    		e.printStackTrace();
    	}
    	finally {
    		// Runs on every return path, closing each cursor opened above.
    		cur.close();
    		if (cursor != null) cursor.close();
    		if (c != null) c.close();
    	}
    	
        return false;
    }
    
    /**
     * Caches one row's child views so rebinding a recycled row needs no lookups.
     */
    static class ViewHolderLista {
        public TextView  contactName;
        public TextView  contactNumber;
        public ImageView img_sim;
        public CheckBox  cbErase;
    }

}
