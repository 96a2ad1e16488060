/*
 * Supplies shared behaviour for the app's parking-unit list screens. Sort order and display type
 * are read from activity preferences in onCreate, keyed by the concrete subclass name, and written
 * back in onPause; the list settings dialog edits them and then asks the subclass to refreshList.
 * A SideIndex is enabled when the SectionCursorAdapter reports sections, shown while the list
 * scrolls and hidden by a delayed Runnable once scrolling or touching stops, with positions
 * translated through the adapter's section mapping. The loading overlay, swipe spinner and toolbar
 * indicator are switched together, and capacity updates go through SynchronizationServiceDelegate.
 */
package com.dravaria.restmycar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.Config;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.SectionCursorAdapter;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.dialog.ListSettings;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.view.SideIndex;

import java.util.List;
import java.util.Set;

public abstract class BaseListFragment extends ListFragment implements Constants, OnLocationChangedListener,
	AbsListView.OnScrollListener, SideIndex.SideIndexListener, SectionCursorAdapter.OnCursorChangedListener,
	SwipeRefreshLayout.OnRefreshListener, FragmentContainer
{
	/**
	 * Both keys get getClass().getSimpleName() appended, so each concrete list fragment stores its
	 * own sort order and display type.
	 */
	private static final String PREF_KEY_SORT_ORDER = "com.dravaria.restmycar.sortOrder";
	private static final String PREF_KEY_DISPLAY_TYPE = "com.dravaria.restmycar.dispay_type";
	
	protected SwipeRefreshLayout swipeRefreshLayout;

	/** The view which represents loading screen. */
	private View loadingScreen;
	
	private View empty;

	/** The text view which represents the text. */
	private TextView emptyText;

	/** The side index view. */
	private SideIndex sideIndex;

	/** The flag to show/hide side index for list view. */
	private boolean sideIndexEnabled = false;
	
	/**
	 * Set by the first refreshCapacity call; later calls on the same instance return at once.
	 */
	private boolean capacityRefreshed = false;
	
	protected boolean hasCustomAdvertisment = false;
	
	protected ParkingContentProvider.SortOption sortOrder;
	
	protected ParkingContentProvider.DisplayOption displayType;
	
	protected Constants.TabId parentTabId = null;
	
	/**
	 * Milliseconds the side index stays visible after scrolling goes idle or a touch on it ends.
	 */
	private static final int SHOW_HIDE_DELAY = 1000;
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, and sideIndexHider
	 * is posted back to it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One shared Runnable, so removeCallbacks can cancel a pending hide before a new one is
	 * posted.
	 */
	protected SideIndexHider sideIndexHider = new SideIndexHider();
	
	/**
	 * A task which hides the side index.
	 */
	class SideIndexHider implements Runnable
	{

		/*
		 * (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run()
		{
			// Hides with a fade; hideSideIndex drops the fade when the index is already GONE.
			hideSideIndex(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Needed for onPrepareOptionsMenu and onOptionsItemSelected below to receive the refresh
		// and filter items.
		setHasOptionsMenu(true);
		
		Integer defaultDisplayType = getResources().getInteger(R.integer.value_parking_units_default_display_type);
		Integer defaultSortOrder = getResources().getInteger(R.integer.value_parking_units_default_sort_order);

		SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        // The stored int is an ordinal into SortOption.values() and must be in range; without a
        // stored key the resource default is used, e.g. 2 selects the third constant.
        sortOrder = ParkingContentProvider.SortOption.values()[preferences.getInt(
                PREF_KEY_SORT_ORDER + getClass().getSimpleName(), defaultSortOrder)];

		// Only a resource default of 1 lets the stored display type apply; any other default sets
		// the type from the ShowTrafficLight config below.
		if (defaultDisplayType == 1)
		{
		    displayType = ParkingContentProvider.DisplayOption.values()[preferences.getInt(
                    PREF_KEY_DISPLAY_TYPE + getClass().getSimpleName(), defaultDisplayType)];
		}
		else
		{
            // display type follows the config here; the stored sort order preference is dropped
            if (ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight))
            {
                displayType = ParkingContentProvider.DisplayOption.CapacityInImage;
            }
            else
            {
                displayType = ParkingContentProvider.DisplayOption.CapacityText;
            }
            if (preferences.contains(PREF_KEY_SORT_ORDER + getClass().getSimpleName()))
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(PREF_KEY_SORT_ORDER + getClass().getSimpleName());
                // sortOrder keeps the value already read above for this instance, and onPause
                // stores it again under the same key.
                editor.commit();
            }

		}

	}

	/**
	 * Hides side index.
	 */
	private void hideSideIndex(boolean animation)
	{
		if (sideIndex != null)
		{
			// The fade is requested only if the index was not already GONE; loading it needs the
			// activity as a context, hence the getActivity() check.
			animation = animation && sideIndex.getVisibility() != View.GONE;
			sideIndex.setVisibility(View.GONE);
			
			
			if (animation && getActivity() != null)
			{
				Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
				sideIndex.startAnimation(fadeOut);
			}
			
		}
	}
	
	/**
	 * Shows side index.
	 */
	private void showSideIndex(boolean animation)
	{
		// Nothing is shown unless onCursorChanged has found sections in the adapter.
		if (sideIndex != null && sideIndexEnabled)
		{
			animation = animation && sideIndex.getVisibility() != View.VISIBLE;
			
			sideIndex.setVisibility(View.VISIBLE);

			if (animation && getActivity() != null)
			{
				Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
				sideIndex.startAnimation(fadeIn);
			}
			
		}
	}
	
	public BaseListFragment()
	{
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		sideIndex = (SideIndex) getView().findViewById(R.id.side_index);
		if (sideIndex != null)
		{
			// The index starts hidden and disabled until the adapter's cursor reports sections.
			sideIndexEnabled = false;
			sideIndex.setVisibility(View.GONE);
			sideIndex.setOnSideIndexListener(this);
			sideIndex.setOnTouchListener(new View.OnTouchListener()
			{

				@SuppressLint("NewApi")
				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					// A touch on the index cancels a pending hide and lifting the finger schedules
					// a new one, so the index stays up while it is being dragged.
					if (event.getActionMasked() ==  MotionEvent.ACTION_DOWN)
					{
						mHandler.removeCallbacks(sideIndexHider);
					}
					
					if (event.getActionMasked() ==  MotionEvent.ACTION_UP)
					{
						mHandler.postDelayed(sideIndexHider, SHOW_HIDE_DELAY);
					}
					
					// Returning false does not consume the event, so SideIndex's own touch
					// handling still receives it.
					return false;
				}
			});
		}

		if (getView() != null)
		{
			loadingScreen = getView().findViewById(R.id.loading);
			if (loadingScreen != null)
			{
				loadingScreen.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						hideLoadingScreen();
					}
				});
			}
		
			empty = getView().findViewById(android.R.id.empty);
			// Clearing the cached TextView makes setEmptyText search the newly found empty view
			// again.
			emptyText = null;
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// The swipe layout is optional; its pull gesture calls onRefresh, which asks the subclass
		// to refreshList.
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_refresh);
		if (swipeRefreshLayout != null)
		{
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue, R.color.holo_green, R.color.holo_orange, R.color.holo_red);
		}
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		if (getListView() != null)
		{
			// The scroll listener is attached only between onStart and onStop, so the side index
			// gets no scroll callbacks while the fragment is stopped.
			getListView().setOnScrollListener(this);
		}
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		if (getListView() != null)
		{
			getListView().setOnScrollListener(null);
		}
	}
	
	protected void setEmptyText(int resId)
	{
		// The first TextView found is cached for the current view. Only direct children of a group
		// are searched, and if none exists the call does nothing.
		if (empty != null && emptyText == null)
		{
			if (empty instanceof TextView)
			{
				emptyText = (TextView)empty;
			}
			else if (empty instanceof ViewGroup)
			{
				ViewGroup group = (ViewGroup)empty;
				
				for (int i = 0; i < group.getChildCount(); ++i)
				{
					if (group.getChildAt(i) instanceof TextView)
					{
						emptyText = (TextView)group.getChildAt(i);
						break;
					}
				}
			}
		}
			
		if (emptyText != null)
		{
			emptyText.setText(resId);
		}
	}

	

	@Override
	public void setListAdapter(ListAdapter adapter)
	{
		// The cursor listener moves from the old adapter to the new one, so only the current
		// adapter's cursor swaps reach onCursorChanged.
		if (getListAdapter() instanceof SectionCursorAdapter)
		{
			((SectionCursorAdapter)getListAdapter()).setOnCursorChangedListener(null);
		}
		
		if (adapter instanceof SectionCursorAdapter)
		{
			((SectionCursorAdapter)adapter).setOnCursorChangedListener(this);
		}
		
		super.setListAdapter(adapter);
	}

	@Override
	public void onCursorChanged(Cursor cursor)
	{
		if (sideIndex != null && getListAdapter() instanceof SectionCursorAdapter)
		{
			// Re-evaluated on each cursor swap: whether the adapter shows sections decides whether
			// the index is enabled, and it is shown or hidden without animation.
			sideIndexEnabled = ((SectionCursorAdapter)getListAdapter()).isShowSections();
			if (sideIndexEnabled)
			{
				showSideIndex(false);
			}
			else
			{
				hideSideIndex(false);
			}
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		if (menu.findItem(R.id.option_refresh) != null)
		{
			// Refresh is disabled while Util.isConnected reports no connection; the menu is
			// prepared again through supportInvalidateOptionsMenu when the fragment becomes
			// visible or the filter changes.
			menu.findItem(R.id.option_refresh).setEnabled(Util.isConnected(getActivity()));
		}
		
		MenuItem filterItem = menu.findItem(R.id.option_listfilter);
		if (filterItem != null) 
		{
			 
			    // The filter icon is tinted with the accent colour while a feature filter is
			    // stored, and the tint is removed otherwise.
			    if (MyPreferencesFragment.hasFilter(getActivity()))
				{
			        int color = getResources().getColor(R.color.accent);
			    	filterItem.getIcon().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
				}
				else
				{
					filterItem.getIcon().setColorFilter(null);
				}
		}
		super.onPrepareOptionsMenu(menu);
	}
	
	protected ParkingContentProvider.DisplayOption getDisplayOption()
	{
		return displayType;
	}
	
	abstract protected List<ParkingContentProvider.DisplayOption> getListDisplayTypes();
	
	abstract protected List<ParkingContentProvider.SortOption> getListSortOrders();
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.option_listfilter)
		{
					
			openListSettings();
			return true;
		}
		if (item.getItemId() == R.id.option_refresh)
		{
			// The adapter is cast to SectionCursorAdapter to pass its cursor; the overlay appears
			// only when the delegate returns true.
			if (SynchronizationServiceDelegate.startParkingUnitsCapacityUpdating(((SectionCursorAdapter)getListAdapter()).getCursor(), getActivity()))
			{
				showLoadingScreen();
			}
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
		// Ordinals are stored, so reordering the SortOption or DisplayOption constants changes
		// what existing stored values select.
		editor.putInt(PREF_KEY_SORT_ORDER + getClass().getSimpleName(), sortOrder.ordinal());
		editor.putInt(PREF_KEY_DISPLAY_TYPE + getClass().getSimpleName(), displayType.ordinal());
		editor.commit();
		
		// Cancels a pending hide so the Runnable does not run while the fragment is paused.
		mHandler.removeCallbacks(sideIndexHider);
	}

	/*
	 * (non-Javadoc)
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
	
	public void onVisibilityChanged(boolean visible)
	{
		if (visible)
		{
			// Rebuilding the menu when the page becomes visible re-runs onPrepareOptionsMenu for
			// this fragment's refresh and filter items.
			getActionBarActivity().supportInvalidateOptionsMenu();
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
	    // Compared with the old hint before super updates it, so only real changes are reported,
	    // and only while attached to an activity.
	    if (isVisibleToUser != getUserVisibleHint() && getActivity() != null)
	    {
	        onVisibilityChanged(isVisibleToUser);
	    }

	    super.setUserVisibleHint(isVisibleToUser);
	}
	
	protected void updateEmptyText()
	{
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (sideIndex != null && getListAdapter() instanceof SectionCursorAdapter)
		{
			// Adapter sections are one higher than side index positions: if the first visible row
			// is in section 3, index 2 is selected.
			int section = ((SectionCursorAdapter)getListAdapter()).getSectionForPosition(firstVisibleItem);
			sideIndex.setSelectedIndex(section-1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Dragging or flinging shows the index with a fade and cancels any pending hide; going
		// idle schedules a hide SHOW_HIDE_DELAY ms later.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
		{
			showSideIndex(true);
			mHandler.removeCallbacks(sideIndexHider);
		}
		
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			mHandler.postDelayed(sideIndexHider, SHOW_HIDE_DELAY);
		}
	}

	@Override
	public void onIndexSelected(int index)
	{
		if (getListView() != null && getListAdapter() instanceof SectionCursorAdapter)
		{
			// Index 0 maps to adapter section 1, the reverse of the subtraction in onScroll.
			int position = ((SectionCursorAdapter)getListAdapter()).getPositionForSection(index+1);
			
			getListView().setSelection(position);
		}
	}
	
	protected abstract void refreshList();

	/**
	 * Displays loading screen.
	 */
	protected void showLoadingScreen()
	{
		if (loadingScreen != null)
		{
			if (loadingScreen.getVisibility() != View.VISIBLE)
			{
				loadingScreen.setVisibility(View.VISIBLE);
			}
		}
		if (empty != null)
		{
			// INVISIBLE hides the empty message while keeping its layout space; hideLoadingScreen
			// does not make it visible again.
			empty.setVisibility(View.INVISIBLE);
		}
		
		
		if (swipeRefreshLayout != null)
		{
			// The overlay, swipe spinner and toolbar indicator are set together, and
			// hideLoadingScreen clears all three.
			swipeRefreshLayout.setRefreshing(true);
		}
		
		getBaseActivity().setToolbarRefreshing(true);
	}

	/**
	 * Hides loading screen.
	 */
	protected void hideLoadingScreen()
	{
		if (loadingScreen != null && loadingScreen.getVisibility() == View.VISIBLE)
		{
			loadingScreen.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			loadingScreen.setVisibility(View.GONE);
			
		}
		
		if (swipeRefreshLayout != null)
		{
			// Also stops the spinner that the swipe gesture started before onRefresh ran.
			swipeRefreshLayout.setRefreshing(false);
			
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

	protected boolean isMultiPane()
	{
		return false;
	}

	protected void refreshCapacity(Cursor cursor)
	{
		// The check runs at most once per fragment instance, whatever cursor is passed later.
		if (capacityRefreshed)
		{
			return;
		}
		
		capacityRefreshed = true;

		SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(cursor, getActivity());
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}
	
	public Location getCurrentLocation() 
	{
		if (getActivity() instanceof RestMyCarActivity) {
			// Unlike BaseFragment, only a RestMyCarActivity host is asked; any other host yields
			// null.
			return ((RestMyCarActivity) getActivity()).getCurrentLocation();
		}
		return null;
	}
	
	public boolean refreshCurrentLocation() 
	{
		if (getActivity() instanceof RestMyCarActivity) {
			return ((RestMyCarActivity) getActivity()).refreshCurrentLocation();
		}
		
		return false;
	}
	
	@Override
	public void onRefresh()
	{
		refreshList();
	}
	
	protected void openListSettings()
	{
		// The dialog edits this ListSettings object; its values are read back only when the dialog
		// is dismissed.
		final ListSettings listSettings = new ListSettings();
		
		listSettings.setDisplayTypes(getListDisplayTypes());
		listSettings.setSortOrders(getListSortOrders());
		listSettings.setDisplayOption(displayType);
		listSettings.setSortOrder(sortOrder);
		
		DialogHelper.openSettings(getActivity(), listSettings)
			.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// When listSettings holds no sort order list the current sortOrder is kept,
					// and the same rule applies to display types below.
					if (listSettings.getSortOrders() != null)
					{
						sortOrder = listSettings.getSortOrder();
					}
					
					if (listSettings.getDisplayTypes() != null)
					{
						displayType = listSettings.getDisplayOption();
					}
					
					// The stored filter is read again on each dismissal so updateFilterFeatures,
					// which subclasses can override, sees it before refreshList reloads.
					Set<ParkingUnitFeature> featureFilter = MyPreferencesFragment.getFilterFeatures(getActivity());
					updateFilterFeatures(featureFilter);
					refreshList();
				}
			});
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
	
	protected void updateFilterFeatures(Set<ParkingUnitFeature> featureFilter)
	{
		// The base version only rebuilds the menu, so the filter icon tint follows the new filter.
		getActionBarActivity().supportInvalidateOptionsMenu();
	}
	
	protected ActionBarActivity getActionBarActivity()
	{
		if (getActivity() instanceof ActionBarActivity)
		{
			return (ActionBarActivity) getActivity();
		}
		
		return null;
	}
}
