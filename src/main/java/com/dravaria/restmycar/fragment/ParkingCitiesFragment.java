/*
 * Lists the cities that have parking units, loaded from the content provider by a CursorLoader
 * into a cursor adapter that shows the "ZCITY" column. Loads are started in onActivityCreated and
 * again through refreshList after a successful sync or a non-null location update, with the
 * current sort order and location deciding the sort expression. The loading screen shown on start
 * and on the refresh menu item is hidden when a load finishes or a sync fails. Tapping a city
 * passes its name to the base activity to show that city's parking units.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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
import com.dravaria.restmycar.adapter.ParkingCityCursorAdapter;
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

public class ParkingCitiesFragment extends BaseListFragment
        implements SynchronizationListener, LoaderManager.LoaderCallbacks<Cursor> {
    
    /**
     * Bundle key for a text constraint that onCreateLoader reads from its arguments.
     */
    private static final String KEY_CONSTRAINT = "constraint";

    private ParkingCityCursorAdapter cityAdapter;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu would not be called, and the filter and
        // refresh items would not appear.
        this.setHasOptionsMenu(true);
    }
    
    @Override
    protected List<ParkingContentProvider.SortOption> getListSortOrders() {
        return ParkingContentProvider.getParkingCitySortOrders();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the location on every resume, since onCreateLoader builds its sort expression
        // from getCurrentLocation.
        refreshCurrentLocation();
    }
    

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parking_cities_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item starts a sync and shows the loading screen, which stays up until
        // onUnitsUpdated either reloads the list or hides it; when detached it returns false and
        // does nothing.
        if (item.getItemId() == R.id.option_listfilter) {
            openListSettings();
            return true;
        }
        else if (item.getItemId() == R.id.option_refresh) {
            if (getActivity() != null) {
                MyLog.v("Found old data, refreshing list ...");
                SynchronizationServiceDelegate.startParkingUnitsUpdating(getActivity());
                showLoadingScreen();
                return true;
            } else {
                return false;
            }
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }
    
    
    @Override
    protected void updateFilterFeatures(Set<ParkingUnitFeature> filterFeatures) {
        super.updateFilterFeatures(filterFeatures);
        // The filter may have just changed from empty to set or back, so the empty text is chosen
        // again.
        updateEmptyText();
    }

    @Override
    protected void updateEmptyText() {
        // hasFilter also counts the dimension limits, not only the feature set.
        if (!MyPreferencesFragment.hasFilter(getActivity())) {
            setEmptyText(R.string.message_empty_parking_cities);
        } else {
            setEmptyText(R.string.message_empty_parking_cities_filtered);
        }
    }


    @Override
    public void onRefresh() {
        // Starts a sync without showing the loading screen; its result still arrives in
        // onUnitsUpdated(int).
        SynchronizationServiceDelegate.startParkingUnitsUpdating(getActivity());
    }

    @Override
    protected void refreshList() {
        // Loader id 2 must match the id passed to restartLoader in onActivityCreated, so this
        // restarts the same city loader instead of starting a second one.
        if (getActivity() != null) {
            getLoaderManager().restartLoader(2, null, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_parking_cities, container, false);
    }
    
    
    @Override
    public String getTitle() {
        return ParkingApplication.getInstance().getString(R.string.tab_cities);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Only the feature set decides the first empty text; later calls to updateEmptyText also
        // weigh the dimension limits.
        Set<ParkingUnitFeature> filterFeatures = MyPreferencesFragment.getFilterFeatures(getActivity());
        if (filterFeatures.isEmpty()) {
            setEmptyText(R.string.message_empty_parking_cities);
        } else {
            setEmptyText(R.string.message_empty_parking_cities_filtered);
        }
        
        // The single column is bound to text1 in each list row.
        String[] CITY_QUERY_COLUMNS = new String[] {
                "ZCITY"
        };
        int[] CITY_DISPLAY_ITEMS = new int[] {
                android.R.id.text1
        };

        // Made with a null cursor; the cursor only arrives in onLoadFinished, and onLoaderReset
        // swaps it out again.
        cityAdapter = new ParkingCityCursorAdapter(getActivity(), R.layout.parking_city_list_item, null,
                CITY_QUERY_COLUMNS, CITY_DISPLAY_ITEMS, 0);

        getListView().setTextFilterEnabled(true);
        
        setListAdapter(cityAdapter);
        
        showLoadingScreen();
        // A restart, so a view made anew from the back stack gets a query with the current filter.
        getLoaderManager().restartLoader(2, null, this);
    }
    
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        //Highlight item
        if (isMultiPane()) {
            l.setItemChecked(position, true);
        }
        Util.hideKeyboard(getView());
        
        // The adapter item is its cursor moved to this row, so the city name is read straight from
        // it.
        Cursor cur = (Cursor) getListAdapter().getItem(position);
        String parkingUnitCity = cur.getString(cur.getColumnIndex("ZCITY"));
        
        // Cities is passed as the parent tab, so the units view knows it was opened from this
        // list.
        getBaseActivity().showParkingUnits(parkingUnitCity, Constants.TabId.Cities);

    }

    
    @Override
    public void onUnitUpdated(int result, long id) {
        
    }

    @Override
    public void onUnitsUpdated(int result, List<Long> ids) {
        
    }
    
    @Override
    public void onUnitsUpdated(int result) {
        // On success the reload's onLoadFinished hides the loading screen; on failure no load
        // follows, so it is hidden here.
        if (result == Activity.RESULT_OK) {
            MyLog.v("Sync success for list");
            refreshList();
        } else {
            hideLoadingScreen();
        }
    }
    
    
    @Override
    public void onAdvertismentUpdated(int result, AdvertismentInfo advertismentInfo) {
    }

    @Override
    public void onRegistrationSent(int result, UserData userData) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is ignored and keeps the current list.
        if (location != null) {
            this.refreshList();
        } 
    }


    @Override
    protected List<ParkingContentProvider.DisplayOption> getListDisplayTypes() {
        return null;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        String constraint = null;
        // Every restartLoader call passes a null bundle, so the constraint is
        // null in those cases and the where clause gets no text filter.
        if (bundle != null) {
            constraint = bundle.getString(KEY_CONSTRAINT);
        }
        // A non-empty constraint is wrapped in % on both sides, for example abc becomes %abc%,
        // before the where clause and its args are built from it.
        if (!TextUtils.isEmpty(constraint)) {
            constraint = "%" + constraint + "%";
        }
        String where = ContentHelper.getParkingCitiesWhereClause(constraint, null
                , getActivity());
        List<String> whereParams = ContentHelper.getParkingCitiesWhereArgs(constraint, null
                , getActivity());
        
        MyLog.v("Creating CursorLoader in citiesList for " + constraint 
                + " where=" + where +  ", args="+whereParams);
        
        // sortOrder comes from the base class; the current location is passed along so a sort that
        // depends on position can use it.
        String sortOrderExpression = ParkingContentProvider.getParkingCitySortOrderExpression(sortOrder, getCurrentLocation());
        
        return new CursorLoader(getActivity(), 
                ParkingContentProvider.getCityContentUri(getActivity()),  
                ParkingCityCursorAdapter.PROJECTION, where, whereParams.toArray(new String[0]), sortOrderExpression);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        cityAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter's indexer is on only for alphabetical sorting, since an index by letter only
        // lines up with rows sorted by name.
        cityAdapter.setUseIndexer(sortOrder == ParkingContentProvider.SortOption.Alphabet);
        cityAdapter.swapCursor(data);
        // Ends the loading screen shown in onActivityCreated or by the refresh menu item.
        hideLoadingScreen();
    }
}
