/*
 * Supplies a common base for the app's non-list fragments. It keeps the fragment instance across
 * activity re-creation, finds an optional loading overlay once the activity is created, and
 * switches that overlay together with the host activity's toolbar refresh indicator. It also
 * starts turn-by-turn navigation to a coordinate through a view intent and forwards location
 * queries to the host when it is a BaseActivity. Helpers that depend on the host return null or
 * false when the activity is not of the expected type.
 */
package com.dravaria.restmycar.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dravaria.restmycar.BaseActivity;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;

public abstract class BaseFragment extends Fragment implements Constants, OnLocationChangedListener, FragmentContainer
{
	/** The view which represents loading screen. */
	private View loadingScreen;

	protected Constants.TabId parentTabId = null;

	public BaseFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps fields such as parentTabId when the activity is re-created,
		// but the view is rebuilt, so loadingScreen is looked up again in onActivityCreated.
		setRetainInstance(true);
	}
	
	/* (non-Javadoc)
	 * @see com.dravaria.restmycar.fragment.FragmentContainer#getTitle()
	 */
	@Override
	public abstract String getTitle();
	
	/* (non-Javadoc)
	 * @see com.dravaria.restmycar.fragment.FragmentContainer#setData(android.os.Bundle)
	 */
	@Override
	public void setData(Bundle data)
	{
	}
	
	/* (non-Javadoc)
	 * @see com.dravaria.restmycar.fragment.FragmentContainer#handleSearch(com.dravaria.restmycar.data.SearchResult)
	 */
	@Override
	public boolean handleSearch(SearchResult searchResult)
	{
		return false;
	}

	
	protected boolean isMultiPane()
	{
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// getView() must be non-null here, so subclasses need to supply a layout; the loading view
		// inside it is optional.
		loadingScreen = getView().findViewById(R.id.loading);
		if (loadingScreen != null)
		{
			// Tapping the overlay hides it, so the user can dismiss it without waiting for loading
			// to finish.
			loadingScreen.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideLoadingScreen();
				}
			});
		}

	}
	
	@Override
	public Constants.TabId getParentTabId()
	{
		return parentTabId;
	}

	@Override
	public void setParentTabId(Constants.TabId tabId)
	{
		this.parentTabId = tabId;
	}

	protected ActionBarActivity getActionBarActivity()
	{
		if (getActivity() instanceof ActionBarActivity)
		{
			return (ActionBarActivity) getActivity();
		}

		return null;
	}

	/**
	 * Displays loading screen.
	 */
	protected void showLoadingScreen()
	{
		// Visibility is changed only when needed, so repeated calls are harmless; the toolbar
		// indicator is set on each call.
		if (loadingScreen != null)
		{
            if (loadingScreen.getVisibility() != View.VISIBLE)
            {
                loadingScreen.setVisibility(View.VISIBLE);
            }
		}
		getBaseActivity().setToolbarRefreshing(true);
	}

	/**
	 * Hides loading screen.
	 */
	protected void hideLoadingScreen()
	{
		// The fade-out plays only if the overlay was visible, so repeated hides do not replay it;
		// the toolbar indicator is cleared in either case.
		if (loadingScreen != null && loadingScreen.getVisibility() == View.VISIBLE)
		{
			loadingScreen.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			loadingScreen.setVisibility(View.GONE);
		}
		getBaseActivity().setToolbarRefreshing(false);
	}

	protected RestMyCarActivity getBaseActivity()
	{
		if (getActivity() instanceof RestMyCarActivity)
		{
			return (RestMyCarActivity) getActivity();
		}
		return null;
	}
	
	protected void showParkingUnitRoute(double targetLatitude, double targetLongitude)
	{
		// Java's default double formatting is used, so targetLatitude 48.5 and targetLongitude
		// 9.25 give google.navigation:ll=48.5,9.25.
		String intentUri = "google.navigation:ll=" + targetLatitude + "," + targetLongitude;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
		
		try 
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException noApp) 
		{
			// When no installed app handles the navigation scheme, a short toast is shown instead
			// of the exception propagating.
			Toast.makeText(getActivity(), R.string.message_navigation_app_missing, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}
	
	public Location getCurrentLocation() 
	{
		// Only a BaseActivity host can supply a location; any other host yields null.
		if (getActivity() instanceof BaseActivity) {
			return ((BaseActivity) getActivity()).getCurrentLocation();
		}
		return null;
	}
	
	public boolean refreshCurrentLocation() 
	{
		if (getActivity() instanceof BaseActivity) {
			// Returns what the host reports, or false when the host is not a BaseActivity.
			return ((BaseActivity) getActivity()).refreshCurrentLocation();
		}
		
		return false;
	}
}
