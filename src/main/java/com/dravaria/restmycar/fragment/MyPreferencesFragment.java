/*
 * Builds the settings screen from the preferences XML resource and prunes the system category: the
 * web service URL entry is dropped outside preview mode, and the advertisement entry is dropped
 * unless its feature is on and its info is available. Tapping the advertisement entry opens a
 * popup dialog in place of the default click handling. Static helpers keep the list filter in the
 * default shared preferences: the feature set as a JSON array of enum names, and the height,
 * width, length and weight limits as ints. The change listener is registered in onCreate and
 * removed in onStop.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.Feature;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.util.MyLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class MyPreferencesFragment extends PreferenceFragment
        implements DialogInterface.OnDismissListener, SharedPreferences.OnSharedPreferenceChangeListener, FragmentContainer {
    /**
     * Keys of the advertisement and web service URL entries and of the category holding them; they
     * must match the keys in the preferences XML, or findPreference returns nothing to remove.
     */
    public static final String PREF_KEY_ADVERTISMENT = "advertisment";
    public static final String PREF_CAT_SYSTEM = "system";
    public static final String PREF_KEY_WEBSERVICE_URL = "webservice_url";
    /**
     * Keys of the list filter, read and written only through the static helpers below and never
     * shown as entries on this screen.
     */
    public static final String PREF_KEY_FILTER_FEATURE = "restmycar.filterFeatures";
    public static final String PREF_KEY_FILTER_HEIGHT = "restmycar.filterHeight";
    public static final String PREF_KEY_FILTER_WIDTH = "restmycar.filterWidth";
    public static final String PREF_KEY_FILTER_LENGTH = "restmycar.filterLength";
    public static final String PREF_KEY_FILTER_WEIGHT = "restmycar.filterWeight";

    private SharedPreferences sharedPreferences;
    
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        addPreferencesFromResource(R.xml.preferences);
        
        // Kept in a field so that onStop unregisters the listener from the same instance it was
        // registered on.
        sharedPreferences = ParkingApplication.getPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        
        
        //Webservice URL is only shown in preview mode
        PreferenceCategory category = (PreferenceCategory) findPreference(PREF_CAT_SYSTEM);
        if (!ParkingApplication.getInstance().isPreviewMode()) {
            category.removePreference(findPreference(PREF_KEY_WEBSERVICE_URL));
        }
        
        // The advertisement entry survives only when both checks pass, the same condition
        // hasSettings uses for its second case.
        if (!ParkingApplication.getInstance().hasFeature(Feature.SplashAdvertisment) 
                || !ParkingApplication.getInstance().isAdvertismentInfoAvailable()) {
            category.removePreference(findPreference(PREF_KEY_ADVERTISMENT));
        }
    }
    
    @Override
    public void setData(Bundle data) {
    }
    
    @Override
    public boolean handleSearch(SearchResult result) {
        return false;
    }
    
    @Override
    public String getTitle() {
        return ParkingApplication.getInstance().getString(R.string.title_preferences);
    }
    
    /**
     * Reports whether at least one system entry survives onCreate's pruning; && binds tighter than
     * ||, so this is preview || (feature && info). Example: preview off, feature on, info missing
     * gives false. The activity argument is not read.
     */
    public static boolean hasSettings(Activity activity) {
        return ParkingApplication.getInstance().isPreviewMode() 
                || ParkingApplication.getInstance().hasFeature(Feature.SplashAdvertisment)
                    && ParkingApplication.getInstance().isAdvertismentInfoAvailable();
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
    
    @Override
    public void onStop() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
    
    @Override
    public Constants.TabId getParentTabId() {
        return null;
    }
    
    @Override
    public void setParentTabId(Constants.TabId parentTabId) {
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        
        // The key is matched ignoring case; returning true consumes the click even when the helper
        // returns no dialog and nothing is shown.
        if (PREF_KEY_ADVERTISMENT.equalsIgnoreCase(preference.getKey())) {
            AlertDialog dialog = DialogHelper.createAdvertismentPopup(500
                    , null, getActivity());
            
            if (dialog != null) {
                dialog.show();
            }
            return true;
        } else {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }

    
    /**
     * Always returns a new, non-null set: empty when the key is missing, and holding only the
     * names read before the error when the JSON cannot be parsed, which is logged.
     */
    public static Set<ParkingUnitFeature> getFilterFeatures(Context context) {
        Set<ParkingUnitFeature> filterFeatures = new HashSet<ParkingUnitFeature>();
        String filterFeaturesJson = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_KEY_FILTER_FEATURE, null);
        if (filterFeaturesJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(filterFeaturesJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    filterFeatures.add(ParkingUnitFeature.valueOf(jsonArray.getString(i)));
                }
            } catch (JSONException e) {
                MyLog.e("filter could not be read from pref", e); 
            }
        }
        return filterFeatures;
    }
    
    /**
     * True as soon as any filter is active: a non-empty feature set, or any of width, height,
     * length or weight above zero. Missing keys default to 0, so they count as unset, and so do
     * negative values.
     */
    public static boolean hasFilter(Context context) {
        Set<ParkingUnitFeature> filterFeatures = MyPreferencesFragment.getFilterFeatures(context);
        if (filterFeatures != null && !filterFeatures.isEmpty()) { 
            return true;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int filterWitdh = sharedPreferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH, 0);
        if (filterWitdh > 0) {
            return true;
        }
        int filterHeight = sharedPreferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, 0);
        if (filterHeight > 0) {
            return true;
        }
        int filterLength = sharedPreferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH, 0);
        if (filterLength > 0) {
            return true;
        }
        int filterWeight = sharedPreferences.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT, 0);
        if (filterWeight > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * filterFeatures must be non-null; an empty set is stored as "[]", which getFilterFeatures
     * reads back as an empty set. Names go through a HashSet, so their order in the stored array
     * carries no meaning, and commit writes synchronously before returning.
     */
    public static void setFilterFeatures(Context context, Set<ParkingUnitFeature> filterFeatures) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Set<String> filterFeatureStrings = new HashSet<String>();
        for (ParkingUnitFeature feature : filterFeatures) {
            filterFeatureStrings.add(feature.name());
        }
        JSONArray jsonArray = new JSONArray(filterFeatureStrings);
        editor.putString(PREF_KEY_FILTER_FEATURE, jsonArray.toString()).commit();
    }

}
