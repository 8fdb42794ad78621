package k.gcm.lib;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push-registration library, whose service is not rebuilt here: it logs the call
 * and registers nothing.
 */
public final class ServerUtilities {

	public static void registerWithGCM(Context context) {
		Log.d("ServerUtilities", "registerWithGCM: no push service here, nothing registered");
	}
}
