/*
 * Lists the phone's contacts and the SIM phone book on one list screen, with a Delete menu item
 * that asks the adapter to remove ticked entries. On creation it checks READ_CONTACTS. If granted
 * it loads at once; otherwise it requests read and write access and loads from the permission
 * callback. Loading queries the phone provider first, then the SIM, and marks SIM numbers with a
 * "sim" suffix. The resulting list goes to a new ContactAdapter, kept in a field so the menu can
 * reach it.
 */
package ralveno.dublicatecontactremove;

import android.Manifest;
import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import ralveno.dublicatecontactremove.Adapter.Contact;
import ralveno.dublicatecontactremove.Adapter.ContactAdapter;

public class MainActivity extends ListActivity {

	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only read access is checked here, but write access is requested with it so that later
		// deletes can work.
		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			listContacts();
		else
			requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code and result arrays are ignored and the real permission is checked again,
		// so a denial leaves the screen empty and null arrays are harmless.
		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			listContacts();
	}

	private void listContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		// An empty mark leaves phone numbers unchanged, so only SIM rows carry the suffix that
		// tells the two sources apart.
		addContacts(contacts, Phone.CONTENT_URI, Phone.DISPLAY_NAME, Phone.NUMBER, "");
		addContacts(contacts, Uri.parse("content://icc/adn"), "name", "number", "sim");
		adapter = new ContactAdapter(contacts, this);
		setListAdapter(adapter);
	}

	private void addContacts(List<Contact> contacts, Uri uri, String name, String number, String mark) {
		// A null cursor means the source is unavailable, for example a device with no SIM
		// provider; that source is skipped and the other is still listed.
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c == null)
			return;
		while (c.moveToNext())
			contacts.add(new Contact(c.getString(c.getColumnIndex(name)), c.getString(c.getColumnIndex(number)) + mark));
		c.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Delete");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The adapter stays null until contacts have been loaded, so Delete does nothing before
		// permission is granted.
		if (adapter != null)
			adapter.deleteSelectedItems();
		// Every item is reported as handled, because Delete is the only item the menu adds.
		return true;
	}
}
