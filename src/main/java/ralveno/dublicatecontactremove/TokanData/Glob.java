/*
 * Holds app-wide settings as public, non-final static fields: the app and folder names, a service
 * link, store and developer page links, a privacy link and a numeric app id.
 */
package ralveno.dublicatecontactremove.TokanData;

public class Glob {
	
	public static String Edit_Folder_name="Duplicate Contacts Remover";
	
	public static String app_name="Duplicate Contacts Remover";
	
	public static String GCM_link="http://studio.example/service/storeGCM/app";

	
	/**
	 * change google play account 
	*/
	
	public static String app_link="https://play.google.com/store/apps/details?id=ralveno.dublicatecontactremove&hl=en";
	
	public static String acc_link="https://play.google.com/store/apps/developer?id=Sample+Developer";
	
	public static String privacy_link="http://privacy.example/";
	

	
	public static int appID=159;

}
