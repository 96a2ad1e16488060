/*
 * Extends the base fragment with actions on the single parking unit held in parkingUnit. It can
 * route to the unit with the navigation intent, show it on the map through the host activity, or
 * open its prebooking or long-term parking URL in a view intent after Util.normalizeUrl. Route and
 * locate do nothing when no unit is set.
 */
package com.dravaria.restmycar.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.util.MyLog;

public abstract class BaseUnitFragment extends BaseFragment
{
	public static final String INTENT_DATA_PARENT = "com.dravaria.restmycar.intent.extra.PARENT";
		
	protected ParkingUnit parkingUnit;
	
	protected void routeUnit()
	{
		if (parkingUnit != null)
		{
			showParkingUnitRoute(parkingUnit.getLatitude(), parkingUnit.getLongitude());
		}
	}
	
	protected void locateUnit(Constants.TabId parentTabId)
	{
		if (parkingUnit != null)
		{
			// The caller's tab id is passed through rather than the parentTabId field.
			getBaseActivity().showParkingUnitOnMap(parkingUnit, parentTabId);
		}
	}

	protected void reserveUnit()
	{
		
		// A null or empty URL skips the launch; unlike routeUnit, parkingUnit itself must already
		// be non-null here.
		if (!TextUtils.isEmpty(parkingUnit.getPrebookingUrl())) 
		{
			String url = Util.normalizeUrl(parkingUnit.getPrebookingUrl());
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			
			try 
			{
				startActivity(intent);
			} catch (ActivityNotFoundException e) 
			{
				// A missing handler app is only logged, with no message to the user, unlike the
				// toast in showParkingUnitRoute.
				MyLog.w(e);
			}
		}
	}
	
	protected void contractParkingUnit()
	{
		if (!TextUtils.isEmpty(parkingUnit.getLongTermParkingUrl()))
		{
			String url = Util.normalizeUrl(parkingUnit.getLongTermParkingUrl());

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			
			try 
			{
				startActivity(intent);
			} catch (ActivityNotFoundException e) 
			{
				MyLog.w(e);
			}
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		if (menu.findItem(R.id.option_refresh) != null)
		{
			// Refresh stays disabled while Util.isConnected reports no connection.
			menu.findItem(R.id.option_refresh).setEnabled(Util.isConnected(getActivity()));
		}
		super.onPrepareOptionsMenu(menu);
	}

}
