package icb.com.tlc.adapter.gcm;

public interface ApplicationConstants {

	public static final String APP_SERVER_URL = "http://203.0.113.10/gcm/gcm.php?shareRegID=true";

	//Google project id
	public static final String GOOGLE_PROJ_ID = "YOUR_GOOGLE_PROJECT_ID";

	// Key of the message payload in the GCM extras
	public static final String MSG_KEY = "m";

}
