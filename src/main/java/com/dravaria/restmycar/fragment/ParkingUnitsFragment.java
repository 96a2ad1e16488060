/*
 * Shows the parking units of one city from the content provider in a list, loaded by a
 * CursorLoader with id 3. The adapter is built with no cursor in onCreate and gets each new cursor
 * in onLoadFinished. The loader is restarted whenever the city, filter, location or synced data
 * changes, and each restart builds a fresh query. A pull to refresh passes the current cursor to
 * the sync service, whose onUnitsUpdated callbacks either reload the list or just hide the loading
 * screen. A click on a row opens that unit's details through the base activity.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.ParkingUnitCursorAdapter;
import com.dravaria.restmycar.adapter.SectionCursorAdapter;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.util.List;
import java.util.Set;

public class ParkingUnitsFragment extends BaseListFragment implements SynchronizationListener, Constants,
        LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the list position to show as checked when the view is created; -1 or a
     * missing key checks nothing.
     */
    public static final String INTENT_DATA_SELECTED_INDEX = "com.dravaria.restmycar.intent.extra.SELECTED_INDEX";
    /**
     * Null until setCityName or setData sets it, or onActivityCreated reads "ZCITY" from the
     * arguments; it feeds both the where clause and the title.
     */
    private String cityName;

    protected ParkingUnitCursorAdapter unitsAdapter;

    /**
     * Bundle key read in onCreateLoader; refreshList passes null args, so those loads run with no
     * text constraint.
     */
    private static final String KEY_CONSTRAINT = "constraint";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCustomAdvertisment = true;
       
        // Only ZNAME is bound to text1; the cursor stays null until the first load finishes.
        String[] from = new String[] { "ZNAME" };
        int[] to = new int[] { android.R.id.text1 };

        unitsAdapter = new ParkingUnitCursorAdapter(
                getActivity(), // Context.
                R.layout.parking_unit_list_item, // Row template to use.
                null, // No cursor yet, it is swapped in when loaded.
                from, // Array of cursor columns to bind to.
                to, // Parallel array of which template objects to bind to those columns.
                0); // No flags
    };
    
    @Override
    protected List<ParkingContentProvider.SortOption> getListSortOrders() {
    	return  ParkingContentProvider.getParkingUnitSortOrders();
    }

    @Override
    protected List<ParkingContentProvider.DisplayOption> getListDisplayTypes() {
        return ParkingContentProvider.getParkingUnitDisplayTypes();
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a new location on every resume; the result arrives in onLocationChanged, which
        // reloads the list.
        refreshCurrentLocation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.parking_units_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            getFragmentManager().popBackStackImmediate();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.tab_parking_units, container, false);
    }

    @Override
    protected void updateFilterFeatures(Set<ParkingUnitFeature> features) {
    	super.updateFilterFeatures(features);
    	// The base class applies the new features first, so the empty text is chosen from the
    	// updated filter state.
    	updateEmptyText();
    }
    
    @Override
    protected void updateEmptyText() {
    	// check for filter features, if not empty, change text
    	if (!MyPreferencesFragment.hasFilter(getActivity())) {
    		setEmptyText(R.string.message_empty_parking_units);	
    	} else {
    		setEmptyText(R.string.message_empty_parking_units_filtered);
    	}
    }
    
    @Override
    public void onRefresh() {
    	
    	// The units to update are taken from the adapter's current cursor; the outcome comes back
    	// through onUnitsUpdated.
    	SynchronizationServiceDelegate.startParkingUnitsCapacityUpdating(
    			 ((SectionCursorAdapter)getListAdapter()).getCursor(), getActivity());
    	
    }
    
    @Override
    protected void refreshList() {
    	// just restart the units loader
        if (getActivity() != null) {
            // A restart is used rather than init so a new query is built from the current city,
            // sort order and location. The id must match the restartLoader call in onActivityCreated.
            getLoaderManager().restartLoader(3, null, this);
        }
    }
    
    @Override
    public String getTitle() {
        // An empty or null city falls back to the generic tab title.
        if (!TextUtils.isEmpty(getCityName())) {
            return getCityName();
        }

        return ParkingApplication.getInstance().getString(R.string.tab_parking_units);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A city set through setData before the activity exists takes priority over the "ZCITY"
        // argument.
        if (cityName == null) {
            if (getArguments() != null) {
                cityName = getArguments().getString("ZCITY");
            }
        }

        MyLog.v("Loading parking units for city: " + getCityName());

        // get filter features as set
        Set<ParkingUnitFeature> filterFeatures = MyPreferencesFragment.getFilterFeatures(getActivity());
        if (filterFeatures.isEmpty()) {
            setEmptyText(R.string.message_empty_parking_units);
        } else {
            setEmptyText(R.string.message_empty_parking_units_filtered);
        }

        // attach cursor adapter
        getListView().setTextFilterEnabled(true);
        setListAdapter(unitsAdapter);
        // The loading screen stays up until onLoadFinished, or a failed units update, hides it.
        showLoadingScreen();

        // restore the checked item passed in the arguments
        int selected = -1;

        if (getArguments() != null) {
            selected = getArguments().getInt(INTENT_DATA_SELECTED_INDEX, -1);
        }

        if (selected != -1) {
            getListView().setItemChecked(selected, true);
        }

        // restarted, so a view made anew from the back stack gets a query with the current filter
        getLoaderManager().restartLoader(3, null, this);
    }
    
    @Override
    public void onAdvertismentUpdated(int resultCode, AdvertismentInfo info) {
    	// ignored here
    }

    @Override
    public void onUnitUpdated(int resultCode, long unitId) {
    	// ignored here
    }
    
    @Override
    public void onUnitsUpdated(int resultCode) {
    	// Only a successful update reloads; on failure the data is unchanged and only the loading
    	// screen goes away.
    	if (resultCode == Activity.RESULT_OK) {
    		refreshList();
    	} else {
    		hideLoadingScreen();
    	}
    }
    
    @Override
    public void onUnitsUpdated(int resultCode, List<Long> unitIds) {
    	if (resultCode == Activity.RESULT_OK) {
    		refreshList();
    	} else {
    		hideLoadingScreen();
    	}
    }
    
    @Override
    public void onRegistrationSent(int resultCode, UserData userData) {
        // ignore
    }
    
    @Override
    public void onLocationChanged(Location location) {
    	// guard agains calls when fragment is detached
    	if (isAdded()) {
    	   // The adapter takes every location, null included, so the rows it draws can use the
    	   // latest one.
    	   if (unitsAdapter != null) {
    		   unitsAdapter.setCurrentLocation(location);
    	   }
            
            // A null location only updates the adapter and does not reload the list.
            if (location != null) {
                
            	// reload the list for the new location
            	refreshList();
            }
    	}
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String newCityName) {
        this.cityName = newCityName;
        // The loader restarts at once; refreshList does nothing while the fragment has no
        // activity.
        refreshList();
    }

    @Override
    public void setData(Bundle data) {
        // A null bundle is ignored, but a bundle without "ZCITY" sets the city to null and
        // reloads.
        if (data != null) {
            String newCity = data.getString("ZCITY");
            setCityName(newCity);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String constraint = null;
        if (args != null) {
            constraint = args.getString(KEY_CONSTRAINT);
        }

        // Wraps the text for a substring match; for example "Mit" becomes "%Mit%". A null or empty
        // constraint is passed on unchanged.
        if (!TextUtils.isEmpty(constraint)) {
            constraint = "%" + constraint + "%";
        }

        MyLog.v("Creating CursorLoader in unitsList for " + getCityName() + "/" + constraint);
        // City name is part of where clause
        String where = ContentHelper.getParkingCitiesWhereClause(getCityName(), constraint, getActivity());
        List<String> whereArgs = ContentHelper.getParkingCitiesWhereArgs(getCityName(), constraint, getActivity());
        // The order expression depends on the inherited sortOrder and on the current location.
        String order = ParkingContentProvider.getParkingUnitSortOrderExpression(sortOrder, getCurrentLocation());

        MyLog.d("where =" + where + " args =" + whereArgs + " sorting by " + order);

        return new CursorLoader(getActivity(), ParkingContentProvider.getUnitContentUri(getActivity()),
                ParkingUnitCursorAdapter.PROJECTION, where,
                whereArgs.toArray(new String[0]), order);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the loader can release the old one.
        unitsAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    	
    	// The section indexer is used only when sorting by Alphabet.
    	unitsAdapter.setUseIndexer(sortOrder == ParkingContentProvider.SortOption.Alphabet);
    	
        // Capacity is refreshed from the new cursor before the adapter swaps it in.
        refreshCapacity(data);
       
        // The display option is set before the swap, so the first rows drawn from the new cursor
        // already use it.
        unitsAdapter.setDisplayOption(getDisplayOption());
        unitsAdapter.swapCursor(data);
        
        // hide loading screen
        hideLoadingScreen();
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        // In multi-pane mode the clicked row stays checked while its details show beside the list.
        if (isMultiPane()) {
            // set item in list on as checked
            l.setItemChecked(position, true);
        }

        Util.hideKeyboard(getView());
        // The adapter returns its cursor moved to the clicked row, and the unit id is read from
        // its "_id" column.
        Cursor item = (Cursor) (getListAdapter().getItem(position));
        int uidIndex = item.getColumnIndex("_id");
        long unitId = item.getLong(uidIndex);
		// The position and city are passed along with the unit id.
		getBaseActivity().showParkingUnitDetails(unitId, getCityName(), position, TabId.Units, true);
	};
}
