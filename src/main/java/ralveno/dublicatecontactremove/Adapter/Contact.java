/*
 * Immutable pair of a contact's display name and number; MainActivity appends "sim" to the number
 * for SIM entries.
 */
package ralveno.dublicatecontactremove.Adapter;

public class Contact {

	private String displayName;
	private String number;

	public Contact(String displayName, String number) {
		this.displayName = displayName;
		this.number = number;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNumber() {
		return number;
	}
}
