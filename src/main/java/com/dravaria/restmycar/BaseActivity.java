/*
 * Base activity that relays synchronization broadcasts and location fixes to its attached
 * fragments, and that manages the toolbar's background alpha and the content view's top padding.
 * onResume builds one receiver the first time, then registers it for seven sync actions, each
 * filtered by the access-key category; onPause unregisters it. Each handled action goes to a
 * notify method, which calls only those fragments from getFragments() that are added and implement
 * the matching listener. Locations come from GoogleLocationServiceHandler, which is created in
 * onCreate and released in onDestroy, and a custom location stored in ParkingApplication overrides
 * them. prepareToolbar captures the toolbar drawable and the original padding once, and the alpha
 * and translucency setters act on that captured state.
 */
package com.dravaria.restmycar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.util.List;

public abstract class BaseActivity extends ActionBarActivity implements LocationListener{
	
	/**
	 * Request code handed to the Play services error dialog, so the resolution result comes back
	 * tagged with it.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * receiver to notify the activity about UNIT changes.
	 */
	private BroadcastReceiver parkingHqReceiver;

	/**
	 * google location service handler
	 */
	private GoogleLocationServiceHandler googleLocationServiceHandler;

    /**
     * Becomes true after setActionbarTranslucent(true); it is only read through
     * isActionbarTranslucent.
     */
    private boolean mActionBarTranslucent;
    
    /**
     * Top padding of the content view, captured once by prepareToolbar. Translucent mode restores
     * it, and opaque mode adds the action bar height to it.
     */
    private int mOriginalWrapperPadding = 0;

    /**
     * Mutated toolbar background, so alpha changes don't spread to other drawables sharing its
     * state. It stays null until prepareToolbar finds a toolbar.
     */
    private Drawable mActionBarBackgroundDrawable;
    
    /**
     * Stored value only: setting it does not touch the drawable. setActionbarTranslucent sets it
     * to 0 or 255.
     */
    private int mActionBarBackgroundBaseAlpha = 255;
    
    /**
     * Read by onPrepareOptionsMenu to decide whether the refresh item shows a progress view.
     */
    private boolean toolbarRefreshing = false;
    
    protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setBackgroundDrawableResource(android.R.color.background_light);
		
		// google location service handler
		googleLocationServiceHandler = new GoogleLocationServiceHandler(this, this);
		// The client is started here and released in onDestroy, so it lives for the whole
		// activity.
		googleLocationServiceHandler.initLocationClient();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// google location service handler
		googleLocationServiceHandler.releaseLocationClient();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Built only once, so the same instance can be registered again on each resume and
		// unregistered in onPause.
		if (parkingHqReceiver == null) {
			parkingHqReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					
					// notify activity about the results
					int syncResult = intent.getIntExtra(SynchronizationServiceDelegate.INTENT_DATA_RESULT, -1);
					
					// response fetch unit
					if (SynchronizationServiceDelegate.ACTION_FETCH_UNIT.equals(action)){
						long id = intent.getLongExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITID, -1);
						notifyUnitUpdated(syncResult, id);
						
					// response fetch units
					} else if (SynchronizationServiceDelegate.ACTION_FETCH_UNITS.equals(action)){
						notifyUnitsUpdated(syncResult);

					} else if (SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY.equals(action)){
						// Unchecked cast: the list arrives as a Serializable and is trusted to
						// hold Long ids.
						List<Long> ids = (List<Long>) intent.getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS);
						notifyUnitsUpdated(syncResult, ids);
						
					// response fetch advertisments
					} else if (SynchronizationServiceDelegate.ACTION_FETCH_ADVERTISMENT.equals(action)){						
						// A non-negative id picks that unit's advert. A missing id (-1) falls back
						// to the general advert, and a null result is dropped in
						// notifyAdvertismentUpdated.
						long id = intent.getLongExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITID, -1);
						notifyAdvertismentUpdated(syncResult, id >= 0 ? ParkingApplication.getInstance().getAdvertismentInfo(id)
								: ParkingApplication.getInstance().getAdvertismentInfo());
						
					// response user registration
					} else if (SynchronizationServiceDelegate.ACTION_USER_REGISTRATION.equals(action)){
						UserData userData = (UserData) intent.getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_USER_DATA);
					
						notifyRegistrationSent(syncResult, userData);
					}
				}
			};
		}

		// check notify if unit changes
		IntentFilter filter = new IntentFilter(SynchronizationServiceDelegate.ACTION_FETCH_UNIT);
		// Every filter gets the same access-key category, and each is registered separately with
		// the one shared receiver.
		filter.addCategory(getString(R.string.value_access_key));
		registerParkingHqReceiver(filter);

		// check notify if units changes
		IntentFilter unitsFilter = new IntentFilter(SynchronizationServiceDelegate.ACTION_FETCH_UNITS);
		unitsFilter.addCategory(getString(R.string.value_access_key));
		registerParkingHqReceiver(unitsFilter);
		
		// check notify if units changes
		IntentFilter unitsCapacityFilter = new IntentFilter(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY);
		unitsCapacityFilter.addCategory(getString(R.string.value_access_key));
		registerParkingHqReceiver(unitsCapacityFilter);		

		IntentFilter advertismentFilter = new IntentFilter(SynchronizationServiceDelegate.ACTION_FETCH_ADVERTISMENT);
		advertismentFilter.addCategory(getString(R.string.value_access_key));
		registerParkingHqReceiver(advertismentFilter);
			
		// check for registration changes
		IntentFilter registrationFilter = new IntentFilter(SynchronizationServiceDelegate.ACTION_USER_REGISTRATION);
		registrationFilter.addCategory(getString(R.string.value_access_key));
		registerParkingHqReceiver(registrationFilter);
		
		// check for registration changes
		IntentFilter deviceRegistrationFilter = new IntentFilter(SynchronizationServiceDelegate.ACTION_DEVICE_REGISTRATION);
		deviceRegistrationFilter.addCategory(getString(R.string.value_access_key));
		registerParkingHqReceiver(deviceRegistrationFilter);	
		
		// check for registration changes
		IntentFilter deviceUnregistrationFilter = new IntentFilter(SynchronizationServiceDelegate.ACTION_DEVICE_UNREGISTRATION);
		deviceUnregistrationFilter.addCategory(getString(R.string.value_access_key));
		registerParkingHqReceiver(deviceUnregistrationFilter);
	}

	/**
	 * The receiver takes the app's own broadcasts only: it is not exported where Android knows the
	 * flag, and before that a sender must hold the app's signature permission.
	 */
	private void registerParkingHqReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(parkingHqReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(parkingHqReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Guards the case where onResume never built the receiver.
		if (parkingHqReceiver != null) {
			unregisterReceiver(parkingHqReceiver);
		}
	}

	/**
	 * Returns true only when Play services report SUCCESS. A recoverable error shows the
	 * resolution dialog, and any other error finishes the activity; both return false.
	 */
	protected boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				MyLog.i("This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}
	
	/** Get a list of attached fragments of this activity. */
	protected abstract List<Fragment> getFragments();
	
	protected void notifyUnitUpdated(int syncResult, long id){	
		MyLog.v("Received unit updated broadcast " + syncResult + " for " + id);
		
		// Only fragments that are added and implement the listener are called, which keeps
		// callbacks away from detached fragments; the other notify methods use the same filter.
		for (Fragment fragment : getFragments()) {
			if (fragment instanceof SynchronizationListener && fragment.isAdded()){
				((SynchronizationListener)fragment).onUnitUpdated(syncResult, id);
			}
		}
		
	}
	
	protected void notifyUnitsUpdated(int syncResult){
		MyLog.v("Received units updated broadcast " + syncResult);
		
		for (Fragment fragment : getFragments()) {
			if (fragment instanceof SynchronizationListener && fragment.isAdded()){
				((SynchronizationListener)fragment).onUnitsUpdated(syncResult);
			}
		}
	}
	
	
	protected void notifyUnitsUpdated(int syncResult, List<Long> ids){
		MyLog.v("Received unitIds updated broadcast " + syncResult + " for ids " + ids);
		
		for (Fragment fragment : getFragments()) {
			if (fragment instanceof SynchronizationListener && fragment.isAdded()){
				((SynchronizationListener)fragment).onUnitsUpdated(syncResult, ids);
			}
		}
	}
	
	/**
	 * Unlike the other notify methods, this one returns before the loop when given a null advert.
	 */
	protected void notifyAdvertismentUpdated(int syncResult, AdvertismentInfo advertismentInfo){
		MyLog.v("Received advertisment updated broadcast " + syncResult);
		// The listeners read the advert, so a sync that left none stored is not handed on.
		if (advertismentInfo == null) {
			return;
		}
		for (Fragment fragment : getFragments()) {
			if (fragment instanceof SynchronizationListener && fragment.isAdded()){
				((SynchronizationListener)fragment).onAdvertismentUpdated(syncResult, advertismentInfo);
			}
		}
	}
	
	protected void notifyLocationUpdate(Location location){
		MyLog.v("Received location changed.");
		// activate custom location
		if (ParkingApplication.getInstance().getCustomLocation() != null){
			location = ParkingApplication.getInstance().getCustomLocation();
		}

		for (Fragment fragment : getFragments()) {
			if (fragment instanceof OnLocationChangedListener && fragment.isAdded()){
				((OnLocationChangedListener)fragment).onLocationChanged(location);
			}
		}
	}
	

	protected void notifyRegistrationSent(int syncResult, UserData userData){
		MyLog.v("Registration send broadcast.");
		
		for (Fragment fragment : getFragments()) {
			if (fragment instanceof SynchronizationListener && fragment.isAdded()){
				((SynchronizationListener)fragment).onRegistrationSent(syncResult, userData);
			}
		}
	}
	/**
	 * Best fix so far. onLocationChanged compares new fixes against it, and getCurrentLocation
	 * overwrites it with whatever the handler returns, including null.
	 */
	protected Location currentBestLocation;
	
	/* (non-Javadoc)
	 * @see com.google.android.gms.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Null fixes and fixes that Util.isBetterLocation rejects are dropped without notifying
		// anyone.
		if (location == null || !Util.isBetterLocation(location, currentBestLocation)){
			return;
		}
		this.currentBestLocation = location;
		
		notifyLocationUpdate(this.currentBestLocation);
		
	}
	
	public void setCurrentLocation(Location location){
		// Unlike onLocationChanged, this skips the isBetterLocation check and always replaces the
		// stored fix.
		this.currentBestLocation = location;
		notifyLocationUpdate(this.currentBestLocation);
	}
	
	public boolean refreshCurrentLocation(){
		// A stored fix that is not old is sent to the fragments again and gives true. Otherwise
		// nothing is sent, and the result only says whether the location client is connected.
		if (this.currentBestLocation != null
				&& !Util.isOldLocation(currentBestLocation)) {
			
			notifyLocationUpdate(this.currentBestLocation);
			return true;
			
		} else {
			return googleLocationServiceHandler.isConnected();
		}
	}
	
	public Location getCurrentLocation(){
		// activate custom location
		if (ParkingApplication.getInstance().getCustomLocation() != null){
			return ParkingApplication.getInstance().getCustomLocation();
		}
		
		// The handler gets the current best fix as input, and its result replaces the field.
		currentBestLocation = googleLocationServiceHandler.getLocation(currentBestLocation);
		
		// use location if valid
		if (currentBestLocation != null) {
			// ignore GPS locations older than the configured validity duration
			if (Util.isOlderThan(currentBestLocation.getTime(), getResources().getInteger(R.integer.value_app_gps_validity_duration))) {
				MyLog.d("GPS location outdated, do not use it anymore: " + currentBestLocation);
				return null;
			} else {
				return currentBestLocation;
			}
		}
		
		return null;
	}
	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// prepareToolbar does nothing while toolbar is null, so this call picks up a toolbar that
		// was found when setContentView ran during onCreate.
		prepareToolbar();
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.option_refresh);
		if (item != null){
			// While refreshing, the refresh item's icon is replaced by the progress layout;
			// passing null restores the icon.
			if (toolbarRefreshing){
				MenuItemCompat.setActionView(item, R.layout._toolbar_progress);
			} else {
				MenuItemCompat.setActionView(item, null);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	public boolean isToolbarRefreshing() {
		return toolbarRefreshing;
	}
	
	public void setToolbarRefreshing(boolean toolbarRefreshing) {
		this.toolbarRefreshing = toolbarRefreshing;
		
		// update the menu icon
		supportInvalidateOptionsMenu();
	}
    
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// find toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Layouts without a toolbar view keep the default action bar, and the toolbar-based
		// methods then do nothing.
		if (toolbar != null){
			setSupportActionBar(toolbar);
		}
	}

    public boolean isActionbarTranslucent() {
        return mActionBarTranslucent;
    }
    
    public int getActionbarBackgroundBaseAlpha(){
    	return mActionBarBackgroundBaseAlpha;
    }
    
    public void setActionbarBackgroundBaseAlpha(float alphaFraction){
    	// Maps a fraction from 0 to 1 onto 0 to 255 by truncation; for example 0.5 gives 127.5,
    	// stored as 127.
    	setActionbarBackgroundBaseAlpha((int) (255 * alphaFraction));
    }
    
    public void setActionbarBackgroundBaseAlpha(int alpha){
    	mActionBarBackgroundBaseAlpha = alpha;
    }
    
    public void setActionbarBackgroundAlpha(float alphaFraction) {
        // Same truncating conversion as for the base alpha; for example 1.0 gives 255.
        setActionbarBackgroundAlpha((int) (255 * alphaFraction));
    }
    
	public void setActionbarBackgroundAlpha(int alpha) {
    	// to ensure value are sett we need to initilize it
    	prepareToolbar();
    	
        if (mActionBarBackgroundDrawable != null) {
            mActionBarBackgroundDrawable.setAlpha(alpha);
        }
    }

	@SuppressWarnings("deprecation")
	private void prepareToolbar() {
		// if existing only process it if its not already processed
		if (mActionBarBackgroundDrawable == null && toolbar != null){
			mActionBarBackgroundDrawable = toolbar.getBackground().mutate();
			// Starts fully opaque and sets the mutated drawable back on the toolbar, so later
			// alpha changes show on screen.
			mActionBarBackgroundDrawable.setAlpha(255);
			toolbar.setBackgroundDrawable(mActionBarBackgroundDrawable);

			View wrapper = findViewById(R.id.content);
			if (wrapper != null)
				mOriginalWrapperPadding = wrapper.getPaddingTop();
		}
	}

    /**
     * makes the action bar translucent. nothing visible on top of the content 
     * @param translucent enable disable
     */
	protected void setActionbarTranslucent(boolean translucent)
    {
    	// Captures the original padding first, so both branches below compute from the untouched
    	// value.
    	prepareToolbar();
    	
        mActionBarTranslucent = translucent;
        View wrapper = findViewById(R.id.content);
        
        if (translucent)
        {
            if (wrapper != null) {
            	wrapper.setPadding(wrapper.getPaddingLeft(), mOriginalWrapperPadding, wrapper.getPaddingRight(), wrapper.getPaddingBottom());
            }
            // Both the live alpha and the stored base alpha go to 0, leaving the bar fully
            // transparent over the content.
            setActionbarBackgroundAlpha(0);
            setActionbarBackgroundBaseAlpha(0);
        }
        else
        {
        	if (wrapper != null) {
        		// Looks up the theme's actionBarSize dimension; adding it to the original padding
        		// starts the content below the opaque bar, so a padding of 0 and a 56px bar give
        		// 56.
        		int resId = Util.getThemeResourceId(this, R.attr.actionBarSize);
            	
        		wrapper.setPadding(wrapper.getPaddingLeft(), mOriginalWrapperPadding + getResources().getDimensionPixelSize(resId), wrapper.getPaddingRight(), wrapper.getPaddingBottom());
        	}
            // Restores full opacity on both the live alpha and the base alpha.
            setActionbarBackgroundAlpha(255);
            setActionbarBackgroundBaseAlpha(255);
        }
    }
}
