package com.dravaria.restmycar;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravaria.restmycar.util.MyLog;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers. Id and name lists are kept in columns as one text with a comma before and after
 * every entry, e.g. ",3,17,", so that a LIKE pattern "%,17,%" finds exactly one entry.
 */
public final class Util {

	/** A fix this much newer or older than another is judged by its age alone. */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	private Util() {
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}

	/**
	 * Turns a name such as "EN_US", "de-at" or "fr" into a Locale.
	 */
	public static Locale toLocale(String name) {
		String[] parts = name.split("[_-]");
		if (parts.length > 1) {
			return new Locale(parts[0].toLowerCase(Locale.US), parts[1].toUpperCase(Locale.US));
		}
		return new Locale(parts[0].toLowerCase(Locale.US));
	}

	/**
	 * @return true when the date is null or more than the given minutes in the past
	 */
	public static boolean isOlderThan(Date date, int minutes) {
		return date == null || isOlderThan(date.getTime(), minutes);
	}

	/**
	 * @return true when the time in milliseconds is more than the given minutes in the past
	 */
	public static boolean isOlderThan(long millis, int minutes) {
		return millis + minutes * 60L * 1000L < System.currentTimeMillis();
	}

	/**
	 * @return true when the date lies within the details fetch timeout, so the details need not
	 *         be fetched again
	 */
	public static boolean isRecent(Date date) {
		int minutes = ParkingApplication.getInstance().getResources().getInteger(R.integer.value_app_fetch_details_timeout);
		return !isOlderThan(date, minutes);
	}

	/** @return the milliseconds of the date, 0 for null */
	public static long toTime(Date date) {
		return date == null ? 0 : date.getTime();
	}

	/**
	 * Parses dates such as "2014-03-01T12:30:00Z", "2014-03-01T12:30:00.250+01:00" or, in local
	 * time, "2014-03-01T12:30:00".
	 * 
	 * @return the date, or null when the text is null or not such a date
	 */
	public static Date parseISO8601Date(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim().replaceFirst("\\.\\d+", "");
		if (value.endsWith("Z")) {
			value = value.substring(0, value.length() - 1) + "+0000";
		} else {
			value = value.replaceFirst("([+-]\\d\\d):?(\\d\\d)$", "$1$2").replaceFirst("(T.*[+-]\\d\\d)$", "$100");
		}
		boolean zoned = value.length() > 19;
		SimpleDateFormat format = new SimpleDateFormat(zoned ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(value);
		} catch (ParseException e) {
			MyLog.w("Not an ISO 8601 date: " + text);
			return null;
		}
	}

	/** @return the number, 0 when the text is null or not a number */
	public static double parseDouble(String text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			MyLog.w("Not a number: " + text);
			return 0;
		}
	}

	/** @return "" for null or empty, else the value */
	public static String noNull(String value) {
		return noNull(value, "");
	}

	/** @return "" for null or empty, else the value followed by the suffix */
	public static String noNull(String value, String suffix) {
		return TextUtils.isEmpty(value) ? "" : value + suffix;
	}

	/** @return ",id," or null for null */
	public static String toSQLString(Long id) {
		return id == null ? null : "," + id + ",";
	}

	/** @return ",a,b," or null for null or no ids */
	public static String toSQLString(Long[] ids) {
		return ids == null ? null : toSQLString(Arrays.asList(ids));
	}

	/** @return ",a,b," or null for null or no names */
	public static String toSQLString(String[] names) {
		return names == null ? null : toSQLString(Arrays.asList(names));
	}

	private static String toSQLString(Iterable<?> values) {
		StringBuilder result = new StringBuilder();
		for (Object value : values) {
			result.append(',').append(value);
		}
		return result.length() == 0 ? null : result.append(',').toString();
	}

	/** @return a LIKE pattern finding the id in a list made by toSQLString */
	public static String toSQLLike(Long id) {
		return "%," + id + ",%";
	}

	/** @return a LIKE pattern finding the name in a list made by toSQLString */
	public static String toSQLLike(String name) {
		return "%," + name + ",%";
	}

	/** @return true when the list made by toSQLString holds the id */
	public static boolean containsSQLLongs(long id, String ids) {
		return ids != null && ids.contains("," + id + ",");
	}

	/**
	 * Judges a new fix against the current best one by age, accuracy and provider.
	 * 
	 * @return true when the new fix should replace the current one
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		if (timeDelta > TWO_MINUTES) {
			return true;
		} else if (timeDelta < -TWO_MINUTES) {
			return false;
		}
		boolean isNewer = timeDelta > 0;
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isFromSameProvider = TextUtils.equals(location.getProvider(), currentBestLocation.getProvider());
		if (accuracyDelta < 0) {
			return true;
		} else if (isNewer && accuracyDelta == 0) {
			return true;
		} else if (isNewer && accuracyDelta <= 200 && isFromSameProvider) {
			return true;
		}
		return false;
	}

	/** @return true when the fix is null or older than the GPS validity duration */
	public static boolean isOldLocation(Location location) {
		return location == null || isOlderThan(location.getTime(),
				ParkingApplication.getInstance().getResources().getInteger(R.integer.value_app_gps_validity_duration));
	}

	public static LatLng toLatLng(Location location) {
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}

	/** @return a fix of the "manual" provider at the point, taken now */
	public static Location toLocation(LatLng latLng) {
		if (latLng == null) {
			return null;
		}
		Location location = new Location("manual");
		location.setLatitude(latLng.latitude);
		location.setLongitude(latLng.longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	public static Vector<String> asVector(String... values) {
		return new Vector<String>(Arrays.asList(values));
	}

	/** @return the resource id that a theme attribute points to, 0 when unset */
	public static int getThemeResourceId(Context context, int attribute) {
		TypedValue value = new TypedValue();
		if (!context.getTheme().resolveAttribute(attribute, value, true)) {
			return 0;
		}
		return value.resourceId;
	}

	/** @return the url with "http://" in front when it names no scheme */
	public static String normalizeUrl(String url) {
		String value = url.trim();
		return value.contains("://") ? value : "http://" + value;
	}

	/** @return the text without its HTML tags, "" for null */
	public static String stripHtml(String html) {
		return html == null ? "" : Html.fromHtml(html).toString().trim();
	}

	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void show(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hide(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/** @return the raw resource as UTF-8 text, "" when it can't be read */
	public static String loadRawToString(int rawId, Context context) {
		try {
			return readToString(context.getResources().openRawResource(rawId));
		} catch (IOException e) {
			MyLog.e("Unable to read raw resource " + rawId, e);
			return "";
		}
	}

	/** @return the HTML raw resource as text, "" when it can't be read */
	public static String loadHtmlRawToString(int rawId, Context context) {
		return loadRawToString(rawId, context);
	}

	/** @return the HTML asset as UTF-8 text, "" when it can't be read */
	public static String loadHtmlAssetToString(String assetFile, Context context) {
		try {
			return readToString(context.getAssets().open(assetFile));
		} catch (IOException e) {
			MyLog.e("Unable to read asset " + assetFile, e);
			return "";
		}
	}

	private static String readToString(InputStream input) throws IOException {
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			return output.toString("UTF-8");
		} finally {
			input.close();
		}
	}
}
