/*
 * Holds app-wide state for the parking app and serves as a static access point to preferences, the
 * database helper, build info and resource-driven switches. On a first start, onCreate installs a
 * seed database from assets and prefills it, then sets up the image loader, and only then clears
 * the first-run flag. The parked car and a separate custom location are kept in the default
 * SharedPreferences under fixed keys. The car record is also cached in memory as a
 * CarLocationInfo, which parkMyCar replaces and unparkMyCar drops. The server URL and access key
 * are built from resources, preferences and the preview-mode switch.
 */
package com.dravaria.restmycar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.CarLocationInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingDatabaseOpenHelper;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.util.MyLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

public class ParkingApplication extends Application implements Constants {

	/**
	 * Set once in onCreate from the signing check; other code reads it as a global switch.
	 */
	public static boolean DEBUG = false;

	/**
	 * Assigned in onCreate, so getInstance and getPreferences return or use null if called before
	 * the application object has been created.
	 */
	protected static ParkingApplication mInstance;

	private boolean advertismentHidden = false;

	protected ParkingDatabaseOpenHelper mDBHelper;

	/**
	 * Hash code of the debug signing key.
	 */
	protected static final int DEBUG_SIGNATURE_HASH = 1600242537;

	/**
	 * Google GCM Sender id.
	 */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/* Base64-encoded public key for license verification */
	public static final String LICENSE_BASE64_PUBLIC_KEY = "YOUR_LICENSE_BASE64_PUBLIC_KEY";

	public static final byte[] LICENSE_SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Tri-state cache for isDebugBuild: null means not yet checked, after which it holds the
	 * result for the life of the process.
	 */
	protected static Boolean _isDebugBuild;

	public static final String TAG = "RestMyCar";

	/**
	 * In-memory copy of the parked-car record; null means it must be rebuilt from preferences on
	 * the next getCarLocationInfo call.
	 */
	private CarLocationInfo carLocationInfo;

	private static final String PREVIEW_POSTFIX = "_PREVIEW";

	/**
	 * Read before onCreate writes the flag false, so it keeps the first-run answer for this whole
	 * process.
	 */
	private boolean firstRun;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before mInstance is set, which is fine because isDebugBuild only uses the context
		// passed in.
		ParkingApplication.DEBUG = isDebugBuild(this);

		// assign mInstance to the instance of our application
		mInstance = this;

		// Cache the information whether the apps is running for the first time to determine
		// what to display
		firstRun = getPreferences().getBoolean("firstRun", true);

		// The flag is committed false only at the end of onCreate. If seeding or prefilling
		// crashes, the next start still counts as a first run and tries again.
		if ( firstRun ) {

			// Copy the seed database with the initial data
			copyDatabase(null);

			// Prefill the database
			getDBHelper().prefillDatabase();
		}

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);

		// Cleared on every start, so only the very first process after install sees firstRun as
		// true.
		final Editor edit = getPreferences().edit();
		edit.putBoolean("firstRun", false);
		edit.commit();
	}

	/**
	 * @return if true, the application starts for the first time
	 */
	public boolean isFirstRun() {
		return firstRun;
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getInstance());
	}

	/**
	 * Convenience method to get access to the application object
	 * 
	 * @return The instance of this App
	 */
	public static ParkingApplication getInstance() {
		return mInstance;
	}

	/**
	 * Method checks if the build is signed with the debug signature
	 * 
	 * @param context
	 *            instance of the Context
	 * @return true if the build is debug build
	 */
	private static boolean isDebugBuild(Context context) {
		// The field is set to false before the lookup, so a NameNotFoundException or a missing
		// signature array leaves the answer false rather than null.
		if ( _isDebugBuild == null ) {
			_isDebugBuild = false;

			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				final Signature[] arrSignatures = packageInfo.signatures;
				// Compares each signing certificate's hashCode to DEBUG_SIGNATURE_HASH and stops
				// at the first match.
				for ( int i = 0; arrSignatures != null && i < arrSignatures.length; i++ ) {
					final Signature signature = arrSignatures[i];
					final int hashCode = signature.hashCode();
					if ( hashCode == DEBUG_SIGNATURE_HASH ) {
						Log.d(TAG, "This is a debug build!");
						_isDebugBuild = true;
						break;
					}
				}
			} catch ( NameNotFoundException e ) {
				e.printStackTrace();
			}
		}
		return _isDebugBuild;
	}

	/**
	 * Returns a non-null instance of this app's database helper
	 * 
	 * @return an instance of a ParkingDatabaseOpenHelper(SQLiteOpenHelper)
	 */
	public ParkingDatabaseOpenHelper getDBHelper() {
		// Created lazily on first use and then reused, so every caller shares one helper.
		if ( mDBHelper == null ) {
			mDBHelper = new ParkingDatabaseOpenHelper(getApplicationContext());
		}
		return mDBHelper;
	}

	/**
	 * This function allows to install an initial seed database provided via the asset
	 * folder. We do not overwrite the database if it already exists in the internal
	 * directory.
	 * 
	 * @param db
	 *            not used, may be null
	 */
	public void copyDatabase(SQLiteDatabase db) {
		// On Android the data directory is normally /data, so the target resolves to
		// /data/data/<package>/databases/restmycar.db.
		File data = Environment.getDataDirectory();
		// Get the initial database from the assets
		final String initialFilepath = getString(R.string.value_initial_database);
		// An empty resource value turns seeding off completely. onCreate then goes straight to the
		// prefill.
		if ( TextUtils.isEmpty(initialFilepath) ) {
			return;
		}
		final String initialBasePostfix = getString(R.string.value_initial_database_extension);
		final int chunks = getResources().getInteger(R.integer.value_initial_database_chunks);
		final String filepath = "data/" + getPackageName() + "/databases/restmycar.db";

		File newDatabase = new File(data, filepath);

		// An existing database is never overwritten, so seeding happens at most once per install
		// unless the file is deleted.
		if ( !newDatabase.exists() ) {
			try {
				// A file that does not exist reports canWrite() as false, so this branch runs on
				// every seeding. The helper creates the database and its directory, and the stream
				// below then overwrites that file with the seed bytes.
				if ( !newDatabase.canWrite() ) {
					// Create the database through the helper so that its file can be written
					final ParkingDatabaseOpenHelper helper = new ParkingDatabaseOpenHelper(getApplicationContext());
					helper.getWritableDatabase();
					helper.close();
				}
				MyLog.v("Copying seed database from assets " + initialFilepath + " to app folder " + newDatabase.getAbsolutePath());
				byte[] buffer = new byte[8192];
				int bytes = 0;

				final FileOutputStream os = new FileOutputStream(newDatabase);

				// With zero or fewer chunks, one asset is copied, with the extension appended only
				// if it is non-empty.
				if ( chunks <= 0 ) {
					InputStream is = null;

					// Init the stream
					if ( TextUtils.isEmpty(initialBasePostfix) ) {
						is = getAssets().open(initialFilepath);
					} else {
						is = getAssets().open(initialFilepath + initialBasePostfix);
					}

					while ( (bytes = is.read(buffer)) != -1 ) {
						os.write(buffer, 0, bytes);
					}
					is.close();
				} else {
					// Load each individual chunk
					for ( int i = 1; i <= chunks; i++ ) {
						final InputStream is = getAssets().open(initialFilepath + i + initialBasePostfix);
						while ( (bytes = is.read(buffer)) != -1 ) {
							os.write(buffer, 0, bytes);
						}
						is.close();
					}
				}
				os.close();
			} catch ( Exception e ) {
				MyLog.e("Installing initial seed database failed:", e);
				// A partly written seed is no database; the helper makes a new one for the prefill.
				newDatabase.delete();
			}
		}
	}

	/**
	 * @return the detailed version name including PREVIEW info for preview mode
	 */
	public String getVersionName() {
		try {
			final int flags = 0;
			final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), flags);
			final String version = pInfo.versionName;
			// For example, versionName "2.1" in preview mode gives "2.1 - Preview".
			final String previewInfo = isPreviewMode() ? " - Preview" : "";
			return version + previewInfo;
		} catch ( NameNotFoundException e ) {
			Log.e(TAG, "Package not found. could not get version code.");
			// Unlike getVersion, a lookup failure here gives an empty string instead of an
			// exception.
			return "";
		}
	}

	public int getVersion() {
		try {
			final int flags = 0;
			final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), flags);
			return pInfo.versionCode;
		} catch ( NameNotFoundException ex ) {
			throw new RuntimeException("Could not get package name: " + ex);
		}
	}

	/**
	 * @param feature
	 *            to enable or disable its visibility depending on the resource_value
	 * @return true if the resource is set to true
	 */
	public boolean hasFeature(Feature feature) {
		// Any non-zero integer resource, such as 1 or -1, counts as enabled; only 0 turns the
		// feature off.
		final int value = getResources().getInteger(feature.resourceId());
		return value != 0;
	}

	public boolean hasConfig(Config config) {
		final int value = getResources().getInteger(config.resourceId());
		return value != 0;
	}

	/**
	 * Returns whether the android device hast the specified system feature. Use
	 * {@link #hasFeature(Feature)} to verify whether this feature is enabled in your
	 * resources.
	 * 
	 * @param feature
	 *            to check
	 * @return true if the current android device has the specified feature
	 */
	public boolean hasSystemFeature(String feature) {
		return getPackageManager().hasSystemFeature(feature);
	}

	/**
	 * @return the advertismentHidden
	 */
	public boolean isAdvertismentHidden() {
		return advertismentHidden;
	}

	/**
	 * @param advertismentHidden
	 *            the advertismentHidden to set
	 */
	public void setAdvertismentHidden(boolean advertismentHidden) {
		this.advertismentHidden = advertismentHidden;
	}

	public AdvertismentInfo getAdvertismentInfo(Long id) {
		final List<AdvertismentInfo> infos = ContentHelper.getAdvertismentInfos(this, id);
		// Each getAdvertismentInfo overload returns the first match from ContentHelper, or null
		// when the list is empty.
		return !infos.isEmpty() ? infos.get(0) : null;
	}

	public AdvertismentInfo getAdvertismentInfo(String query) {
		final List<AdvertismentInfo> infos = ContentHelper.getAdvertismentInfos(this, query);
		return !infos.isEmpty() ? infos.get(0) : null;
	}

	public AdvertismentInfo getAdvertismentInfo() {
		final List<AdvertismentInfo> infoCollection = ContentHelper.getAdvertismentInfos(this);
		return !infoCollection.isEmpty() ? infoCollection.get(0) : null;
	}

	public boolean isAdvertismentInfoAvailable(Long id) {
		return getAdvertismentInfo(id) != null;
	}

	public boolean isAdvertismentInfoAvailable() {
		final List<AdvertismentInfo> infos = ContentHelper.getAdvertismentInfos(this);
		return !infos.isEmpty();
	}

	public void setCarLocation(Location location) {

		Context context = getApplicationContext();

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		final SharedPreferences.Editor editor = prefs.edit();

		if ( location != null ) {

			// Coordinates are stored as floats. Near 48° latitude a float step is 2^-18 ≈ 3.8e-6
			// degrees, roughly 0.4 m.
			editor.putFloat("restmycar.car.latitudeF", (float) location.getLatitude());
			editor.putFloat("restmycar.car.longitudeF", (float) location.getLongitude());
			editor.putFloat("restmycar.car.accuracy", location.getAccuracy());
			editor.putString("restmycar.car.provider", location.getProvider());
		} else {
			editor.remove("restmycar.car.latitudeF");
			editor.remove("restmycar.car.longitudeF");
			editor.remove("restmycar.car.accuracy");
			editor.remove("restmycar.car.provider");
		}

		// The timestamp is written even when the location was cleared.
		editor.putLong("restmycar.car.creationDate", System.currentTimeMillis());

		editor.commit();
	}

	public void setCustomLocation(Location location) {
		final Context context = getApplicationContext();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor edit = sharedPreferences.edit();

		if ( location != null ) {
			edit.putFloat("restmycar.current.latitude", (float) location.getLatitude());
			edit.putFloat("restmycar.current.longitude", (float) location.getLongitude());
			edit.putFloat("restmycar.current.accuracy", location.getAccuracy());
			edit.putString("restmycar.current.provider", location.getProvider());
		} else {

			edit.remove("restmycar.current.latitude");
			edit.remove("restmycar.current.longitude");
			edit.remove("restmycar.current.accuracy");
			edit.remove("restmycar.current.provider");
		}
		edit.putLong("restmycar.current.creationDate", System.currentTimeMillis());

		edit.commit();
	}

	public boolean hasCustomLocation() {
		return getCustomLocation() != null;
	}

	public Location getCustomLocation() {
		final Context context = getApplicationContext();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final float latitude;
		final float longitude;

		final String latitudeKey = "restmycar.current.latitude";
		final String longitudeKey = "restmycar.current.longitude";

		// Only latitude and longitude are required. A missing accuracy reads as 0 and a missing
		// provider as null.
		if ( sharedPreferences.contains(latitudeKey) && sharedPreferences.contains(longitudeKey) ) {
			latitude = sharedPreferences.getFloat(latitudeKey, 0);
			longitude = sharedPreferences.getFloat(longitudeKey, 0);

			final float accuracy = sharedPreferences.getFloat("restmycar.current.accuracy", 0);
			final String provider = sharedPreferences.getString("restmycar.current.provider", null);

			final Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(accuracy);

			return location;
		} else {
			return null;
		}
	}

	public Location getCarLocation() {
		final Context context = getApplicationContext();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final float latitude;
		final float longitude;

		final String latitudeKey = "restmycar.car.latitudeF";
		final String longitudeKey = "restmycar.car.longitudeF";

		// Stricter than getCustomLocation: all four car keys must be present, or no location is
		// returned.
		if ( sharedPreferences.contains(latitudeKey) && sharedPreferences.contains(longitudeKey) && sharedPreferences.contains("restmycar.car.accuracy") && sharedPreferences.contains("restmycar.car.provider") ) {
			latitude = sharedPreferences.getFloat(latitudeKey, 0);
			longitude = sharedPreferences.getFloat(longitudeKey, 0);
			final float accuracy = sharedPreferences.getFloat("restmycar.car.accuracy", 0);
			final String provider = sharedPreferences.getString("restmycar.car.provider", null);

			final Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(accuracy);
			return location;
		} else {
			return null;
		}
	}

	public CarLocationInfo getCarLocationInfo() {

		// Built from preferences only when the cache is empty. Later preference writes that do not
		// go through parkMyCar or unparkMyCar are not seen until the cache is cleared.
		if ( carLocationInfo == null ) {
			Context context = getApplicationContext();

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			carLocationInfo = new CarLocationInfo();
			carLocationInfo.setLocation(getCarLocation());
			if ( prefs.contains("restmycar.car.message") ) {
				carLocationInfo.setMessage(prefs.getString("restmycar.car.message", ""));
			}

			if ( prefs.contains("restmycar.car.creationDate") ) {
				// The currentTimeMillis default is never used, because the key was checked just
				// above.
				carLocationInfo.setCreationDate(new Date(prefs.getLong("restmycar.car.creationDate", System.currentTimeMillis())));
			}

			if ( prefs.contains("restmycar.car.picture") ) {

				final boolean pictureSaved = prefs.getBoolean("restmycar.car.picture", false);
				Bitmap bitmap = null;
				// The flag is true only when parkMyCar managed to open parkinglot.jpg. A read
				// failure leaves the picture null instead of failing the whole record.
				if ( pictureSaved ) {
					FileInputStream input;
					try {
						input = getApplicationContext().openFileInput("parkinglot.jpg");
						bitmap = BitmapFactory.decodeStream(input);
						input.close();
					} catch ( IOException e ) {
						MyLog.w(e);
					}
				}
				carLocationInfo.setPicture(bitmap);
			}

		}

		return carLocationInfo;
	}

	public void unparkMyCar() {
		final Context context = getApplicationContext();
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor edit = sharedPreferences.edit();
		// Accuracy and provider are not removed, but without latitude and longitude getCarLocation
		// still returns null.
		edit.remove("restmycar.car.latitudeF");
		edit.remove("restmycar.car.longitudeF");
		edit.remove("restmycar.car.picture");
		edit.remove("restmycar.car.message");
		edit.remove("restmycar.car.creationDate");
		edit.commit();
		// Dropping the cache makes the next getCarLocationInfo rebuild an empty record from the
		// cleared preferences.
		carLocationInfo = null;
	}

	public void parkMyCar(CarLocationInfo carLocationInfo) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Set the location
		setCarLocation(carLocationInfo.getLocation());

		Editor editor = prefs.edit();

		final String carMessage = carLocationInfo.getMessage();
		final boolean valid = !TextUtils.isEmpty(carMessage);
		// An empty or null message removes the key, so getCarLocationInfo then leaves the message
		// unset.
		if ( valid ) {
			editor.putString("restmycar.car.message", carLocationInfo.getMessage());
		} else {
			editor.remove("restmycar.car.message");
		}

		// Store Picture
		FileOutputStream stream = null;
		if ( carLocationInfo.getPicture() != null ) {
			try {
				stream = openFileOutput("parkinglot.jpg", Context.MODE_PRIVATE);
				// The picture is written as JPEG at quality 70 into the app's private files, where
				// getCarLocationInfo later reads it back.
				carLocationInfo.getPicture().compress(Bitmap.CompressFormat.JPEG, 70, stream);
				editor.putBoolean("restmycar.car.picture", true);
			} catch ( FileNotFoundException ex ) {
				// The flag records whether the file could be opened, so a failed open never points
				// readers at a stale or missing file.
				editor.putBoolean("restmycar.car.picture", false);
				MyLog.w(ex);
			} finally {
				if ( stream != null ) {
					try {
						stream.close();
					} catch ( IOException e ) {
						MyLog.w(e);
					}
				}
			}
		} else {
			editor.putBoolean("restmycar.car.picture", false);
		}

		editor.commit();

		// The cache holds the caller's own object, bitmap included, rather than a copy rebuilt
		// from preferences.
		this.carLocationInfo = carLocationInfo;
	}

	public String getAccessKey() {
		String accessKey = getString(R.string.value_access_key);
		if ( isPreviewMode() ) {
			// In preview mode the key gets "_PREVIEW" appended. For example, "abc" becomes
			// "abc_PREVIEW".
			accessKey += PREVIEW_POSTFIX;
		}
		return accessKey;
	}

	public String getServerUrl() {

		final SharedPreferences pfreference = PreferenceManager.getDefaultSharedPreferences(this);

		String serverUrl = pfreference.getString(MyPreferencesFragment.PREF_KEY_WEBSERVICE_URL, null);
		// A stored URL is honoured only while it still matches one entry in the webservice_urls
		// resource array.
		if ( serverUrl != null ) {
			// Check of the preference is still active
			boolean update = true;

			final String[] urls = getResources().getStringArray(R.array.webservice_urls);

			for ( String url : urls ) {
				if ( url.equals(serverUrl) ) {
					update = false;
					break;
				}
			}

			// This url is no longer in the list of active ones
			if ( update ) {
				serverUrl = null;
			}

		}
		// Reached both when nothing is stored and when the stored URL is no longer in the list. In
		// either case the value_base_url resource is used.
		if ( serverUrl == null ) {
			serverUrl = getString(R.string.value_base_url);
		}
		return serverUrl;
	}

	public boolean isPreviewMode() {
		// Preview mode follows the same non-zero integer rule as hasFeature and hasConfig.
		return getResources().getInteger(R.integer.value_preview_mode) != 0;
	}
}
