/*
 * Runs the app's main screen, which holds one fragment at a time in a container. Fragments come
 * from a drawer of tabs or are pushed as sub-screens above a parent tab. showTab clears the back
 * stack and makes a tab's fragment the root, while push stacks a fragment and records its parent
 * tab. onBackStackChanged then enables the drawer indicator only at the root, takes the title from
 * the shown FragmentContainer and sets the toolbar's translucency. The toolbar search fills
 * suggestions from the content provider and passes the chosen row to showSearchResult. A static
 * instance lets other code reach the running activity.
 */
package com.dravaria.restmycar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravaria.restmycar.adapter.AddressAdapter;
import com.dravaria.restmycar.adapter.TabDrawerAdapter;
import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.fragment.FindMyCarFragment;
import com.dravaria.restmycar.fragment.FragmentContainer;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.fragment.ParkingCitiesFragment;
import com.dravaria.restmycar.fragment.ParkingMapFragment;
import com.dravaria.restmycar.fragment.ParkingUnitDetailsFragment;
import com.dravaria.restmycar.fragment.ParkingUnitsFragment;
import com.dravaria.restmycar.fragment.RegistrationFragment;
import com.dravaria.restmycar.fragment.WebFragment;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.view.HackeyDrawerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity: a drawer of tabs over one fragment container. Sub-screens go on the back stack, and
 * the toolbar title follows the fragment shown.
 */
public class RestMyCarActivity extends BaseActivity implements Constants, AdapterView.OnItemClickListener,
		FragmentManager.OnBackStackChangedListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so a
	 * newer activity that was created before the old one is destroyed keeps its reference.
	 */
	private static RestMyCarActivity instance;

	/**
	 * Set in onResume and cleared in onPause.
	 */
	private boolean activityOnTop;

	private HackeyDrawerLayout drawerLayout;

	private ListView drawerList;

	private ActionBarDrawerToggle drawerToggle;

	/** All tabs, the hidden ones included; the drawer shows the others. */
	private final List<TabInfo> tabs = new ArrayList<TabInfo>();

	/**
	 * Shows only the non-hidden tabs, in the order of tabs, and holds the same TabInfo objects, so
	 * a count set on a tab appears after notifyDataSetChanged.
	 */
	private TabDrawerAdapter drawerAdapter;

	public static RestMyCarActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);

		drawerLayout = (HackeyDrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		createTabs();
		// FindMyCar is the only hidden tab: it stays in tabs so that getTab and showTab still find
		// it, but it gets no drawer row.
		final List<TabInfo> shown = new ArrayList<TabInfo>();
		for (TabInfo tab : tabs) {
			if (tab.getType() != TabInfo.DrawerItemType.Hidden) {
				shown.add(tab);
			}
		}
		drawerAdapter = new TabDrawerAdapter(this, shown);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(this);
		// Must run after the adapter exists, since it calls notifyDataSetChanged on it.
		updateFavoritesCount();

		getSupportFragmentManager().addOnBackStackChangedListener(this);
		// On recreation the fragment manager restores the container and the back stack itself, so
		// the root tab, the splash advert and the advert check run only on a fresh start.
		if (savedInstanceState == null) {
			showTab(TabId.Cities, null);
			showSplashAdvertisment();
			SynchronizationServiceDelegate.checkAdvertisment(null, this);
		}
	}

	/** Shows the stored advert once a run, where the splash advert is on. */
	private void showSplashAdvertisment() {
		final ParkingApplication application = ParkingApplication.getInstance();
		if (application.hasFeature(Feature.SplashAdvertisment) && !application.isAdvertismentHidden()) {
			final AlertDialog dialog = DialogHelper.createAdvertismentPopup(0, application.getAdvertismentInfo(), this);
			// The hidden flag is set only when a dialog was actually shown.
			if (dialog != null) {
				dialog.show();
				application.setAdvertismentHidden(true);
			}
		}
	}

	private void createTabs() {
		tabs.add(new TabInfo(getString(R.string.drawer_header_parking)));
		tabs.add(new TabInfo(TabId.Cities, getString(R.string.tab_cities), R.drawable.ic_tab_cities, ParkingCitiesFragment.class, null));
		tabs.add(new TabInfo(TabId.Units, getString(R.string.tab_parking_units), R.drawable.ic_tab_units, ParkingUnitsFragment.class, null));
		tabs.add(new TabInfo(TabId.Map, getString(R.string.tab_map), R.drawable.ic_tab_map, ParkingMapFragment.class, null));
		tabs.add(new TabInfo(TabId.FindMyCar, getString(R.string.menu_park_my_car), R.drawable.ic_action_car_park, FindMyCarFragment.class, null, TabInfo.DrawerItemType.Hidden));
		tabs.add(new TabInfo(TabId.Registration, getString(R.string.title_registration), 0, RegistrationFragment.class, null, TabInfo.DrawerItemType.System));
		final Bundle web = new Bundle();
		web.putString(WebFragment.INTENT_DATA_URL, getString(R.string.value_web_url));
		web.putString(WebFragment.INTENT_DATA_TITLE, getString(R.string.tab_web));
		web.putInt(WebFragment.INTENT_DATA_RAW_ID, R.raw.web_offline);
		tabs.add(new TabInfo(TabId.Web, getString(R.string.tab_web), 0, WebFragment.class, web, TabInfo.DrawerItemType.System));
		// The Preferences tab exists only when there are settings, so getTab can return null for
		// it.
		if (MyPreferencesFragment.hasSettings(this)) {
			tabs.add(new TabInfo(TabId.Preferences, getString(R.string.title_preferences), 0, MyPreferencesFragment.class, null, TabInfo.DrawerItemType.System));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
		// Sets the title and the indicator for whatever fragment the container now holds, whether
		// restored or new.
		onBackStackChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityOnTop = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityOnTop = false;
	}

	/** True while this screen is resumed (the in-car service shows the lock screen over it). */
	public boolean isActivityonTop() {
		return activityOnTop;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		final MenuItem searchItem = menu.findItem(R.id.option_search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		// Starts without a cursor, and each text change swaps in a new one.
		final AddressAdapter suggestions = new AddressAdapter(this, null);
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setSuggestionsAdapter(suggestions);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The provider reads the text from the selection arguments, as the searchable
				// configuration passes it.
				suggestions.changeCursor(getContentResolver().query(ParkingContentProvider.getSearchContentUri(RestMyCarActivity.this),
						null, " ?", new String[] { newText }, null));
				return true;
			}
		});
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				// The adapter's current cursor is the list on screen, so the clicked position
				// indexes it directly. It must be moved there before SearchResult reads the row.
				final Cursor cursor = suggestions.getCursor();
				cursor.moveToPosition(position);
				MenuItemCompat.collapseActionView(searchItem);
				showSearchResult(new SearchResult(cursor));
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	/** Offers the result to the shown screen; one that doesn't take it goes to the map. */
	public void showSearchResult(SearchResult result) {
		final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
		// When the shown screen can't take the result, the map becomes the new root in place of
		// the whole back stack. Because showTab ran its transaction at once, the container already
		// holds the map when it is looked up.
		if (!(shown instanceof FragmentContainer) || !((FragmentContainer) shown).handleSearch(result)) {
			showTab(TabId.Map, null);
			((FragmentContainer) getSupportFragmentManager().findFragmentById(R.id.container)).handleSearch(result);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// With an empty back stack home opens the drawer; otherwise the shown fragment pops itself.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the drawer's own list, not tabs, since hidden tabs are left out of
		// the adapter.
		final TabInfo tab = drawerAdapter.getItem(position);
		if (tab.getType() == TabInfo.DrawerItemType.Header) {
			return;
		}
		drawerLayout.closeDrawer(drawerList);
		if (tab.getIntent() != null) {
			startActivity(tab.getIntent());
		} else {
			// A tab chosen in the drawer always becomes the new root and drops any sub-screens.
			showTab(tab.getTabId(), null);
		}
	}

	@Override
	public List<Fragment> getFragments() {
		final List<Fragment> fragments = new ArrayList<Fragment>();
		final List<Fragment> active = getSupportFragmentManager().getFragments();
		if (active != null) {
			for (Fragment fragment : active) {
				// The support manager's list can hold null slots and fragments that are no longer
				// added, so only added ones are returned.
				if (fragment != null && fragment.isAdded()) {
					fragments.add(fragment);
				}
			}
		}
		return fragments;
	}

	private TabInfo getTab(TabId tabId) {
		for (TabInfo tab : tabs) {
			if (tab.getTabId() == tabId) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * Shows a tab as the new root screen, or on the back stack when it is opened from a parent tab.
	 */
	public void showTab(TabId tabId, TabId parent) {
		final TabInfo tab = getTab(tabId);
		// Each call builds a fresh fragment from the tab's class and arguments.
		final Fragment fragment = Fragment.instantiate(this, tab.getFragmentClass().getName(), tab.getArgs());
		if (parent == null) {
			// Popping with a null name and INCLUSIVE empties the whole back stack before the root
			// is replaced.
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
			// Running the transaction now lets callers find the new fragment at once. A replace
			// without addToBackStack fires no back-stack event, so the listener is called
			// directly.
			getSupportFragmentManager().executePendingTransactions();
			onBackStackChanged();
		} else {
			push(fragment, parent);
		}
	}

	private void push(Fragment fragment, TabId parent) {
		((FragmentContainer) fragment).setParentTabId(parent);
		// Adding to the back stack lets Back return to the screen below, and the listener turns
		// the drawer indicator off.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	public void showParkingUnits(String city, TabId parent) {
		final Bundle args = new Bundle();
		args.putString("ZCITY", city);
		push(Fragment.instantiate(this, ParkingUnitsFragment.class.getName(), args), parent);
	}

	public void showParkingUnitDetails(long id, String city, int position, TabId parent, boolean addToBackStack) {
		final Bundle args = new Bundle();
		args.putLong(BaseColumns._ID, id);
		push(Fragment.instantiate(this, ParkingUnitDetailsFragment.class.getName(), args), parent);
		// The unit's adverts come back to the details screen, which shows them.
		updateAdvertisment(ContentHelper.getParkingUnit(id, this), true);
	}

	/** Opens the map on the unit. */
	public void showParkingUnitOnMap(ParkingUnit parkingUnit, TabId parent) {
		final Bundle data = new Bundle();
		data.putLong(BaseColumns._ID, parkingUnit.getId());
		// push ran its transaction, so the container now holds the map, which receives the unit id
		// through setData.
		showTab(TabId.Map, parent);
		((FragmentContainer) getSupportFragmentManager().findFragmentById(R.id.container)).setData(data);
	}

	/** Starts navigation to the target in a navigation app. */
	public void showParkingUnitRoute(double targetLatitude, double targetLongitude) {
		// Builds an address such as google.navigation:ll=48.2,16.37 from the target's latitude and
		// longitude.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:ll=" + targetLatitude + "," + targetLongitude));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException noApp) {
			Toast.makeText(this, R.string.message_navigation_app_missing, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With fetch set, asks the service for the unit's adverts (the answer comes back through the
	 * fragments' onAdvertismentUpdated); otherwise shows the unit's stored advert, if it has one.
	 */
	public void updateAdvertisment(ParkingUnit parkingUnit, boolean fetch) {
		if (fetch) {
			// The reply arrives later through the fragments, so nothing is shown here.
			SynchronizationServiceDelegate.checkAdvertisment(parkingUnit.getId(), this);
			return;
		}
		final AdvertismentInfo advert = ParkingApplication.getInstance().getAdvertismentInfo(parkingUnit.getId());
		// createAdvertismentPopup can also return null, so both cases end without a dialog.
		final AlertDialog dialog = advert != null ? DialogHelper.createAdvertismentPopup(0, advert, this) : null;
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Flips the unit's favourite flag in the object and the database, and updates the count.
	 */
	public void markToggleUnit(ParkingUnit parkingUnit) {
		// The new flag is the negation of the current one, so two calls restore the unit's
		// original state.
		ContentHelper.markParkingUnit(parkingUnit, !parkingUnit.isFavorite(), this);
		updateFavoritesCount();
	}

	private void updateFavoritesCount() {
		// The count is read back from the database, so it includes the toggle made just before.
		getTab(TabId.Units).setCount(ContentHelper.getFavoritesCount(this));
		drawerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackStackChanged() {
		// No entries means a root tab is shown, where home opens the drawer. Deeper in the stack
		// the indicator is turned off.
		final boolean root = getSupportFragmentManager().getBackStackEntryCount() == 0;
		drawerToggle.setDrawerIndicatorEnabled(root);
		final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
		// A screen that is not a FragmentContainer keeps the previous title.
		if (shown instanceof FragmentContainer) {
			setTitle(((FragmentContainer) shown).getTitle());
		}
		// The details screen lies under a translucent toolbar; every other screen starts below it.
		setActionbarTranslucent(shown instanceof ParkingUnitDetailsFragment);
	}
}
