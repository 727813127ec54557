/*
 * Robolectric tests that run MainActivity against ContactsStub, which is registered for both the
 * contacts and icc authorities and seeded with two SIM entries and three phone entries. rows()
 * renders the list and flattens each visible row into "name number[ sim],", so a whole screen
 * compares as one string. The tests cover listing when permission is already granted, listing
 * after a late grant, and deleting ticked rows from both sources. A fresh activity must then show
 * the same result.
 */
package ralveno.dublicatecontactremove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Rows are expected sorted by name without regard to case, unlike the insertion order in
	 * setUp. The " sim" tag comes from the row's icon, not from the number text.
	 */
	private static final String ALL = "alice 111 sim,bob 555,Bobby 555,Carol 777 sim,Dave 999,";

	@Before
	public void setUp() {
		// Each registration gets its own stub instance and in-memory database, so phone rows and
		// SIM rows stay in separate tables.
		Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
		Robolectric.setupContentProvider(ContactsStub.class, "icc");
		insert(true, "alice", "111");
		insert(true, "Carol", "777");
		insert(false, "Dave", "999");
		insert(false, "Bobby", "555");
		insert(false, "bob", "555");
	}

	private static void insert(boolean sim, String name, String number) {
		ContentValues v = new ContentValues();
		// These column names are the ones MainActivity reads: name and number from the SIM, and
		// display_name and data1 (Phone.DISPLAY_NAME and Phone.NUMBER) from the phone.
		v.put(sim ? "name" : "display_name", name);
		v.put(sim ? "number" : "data1", number);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Uri.parse(sim ? "content://icc/adn" : "content://com.android.contacts/data/phones"), v);
	}

	private static MainActivity start() {
		// Permissions are granted before setup so that onCreate lists contacts directly instead of
		// requesting access.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String rows(MainActivity a) {
		ListView list = a.getListView();
		// Items must be laid out before getChildCount and getChildAt can see any rows.
		shadowOf(list).populateItems();
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row counts as SIM when its icon was created from the sim drawable.
			int icon = shadowOf(((ImageView) row.findViewById(R.id.img_sim)).getDrawable()).getCreatedFromResId();
			rows += ((TextView) row.findViewById(R.id.txtContactName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txtContactNumber)).getText().toString().trim()
					+ (icon == R.drawable.sim ? " sim," : ",");
		}
		return rows;
	}

	@Test
	public void listsPhoneAndSimContactsSortedByName() {
		assertEquals(ALL, rows(start()));
	}

	@Test
	public void asksForContactsPermissionsThenLists() {
		// No permission is granted here, so onCreate requests access instead of listing, and
		// READ_CONTACTS comes first in the request.
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The activity ignores the callback's arguments, so nulls are enough.
		a.onRequestPermissionsResult(0, null, null);
		assertEquals(ALL, rows(a));
	}

	@Test
	public void deletesTickedContactsFromPhoneAndSim() {
		MainActivity a = start();
		MenuItem delete = shadowOf(a).getOptionsMenu().getItem(0);
		assertEquals("Delete", delete.getTitle());
		// Delete with nothing ticked must leave all five rows in place.
		a.onOptionsItemSelected(delete);
		assertEquals(ALL, rows(a));
		// Children 1 and 3 are "bob 555" and "Carol 777 sim", one phone entry and one SIM entry.
		a.getListView().getChildAt(1).findViewById(R.id.cbErase).performClick();
		a.getListView().getChildAt(3).findViewById(R.id.cbErase).performClick();
		a.onOptionsItemSelected(delete);
		assertEquals("alice 111 sim,Bobby 555,Dave 999,", rows(a));
		// A new activity rereads the providers, so matching rows prove the deletes reached storage
		// and not just the list.
		assertEquals(rows(a), rows(start()));
	}
}
