/*
 * Shows parking units as clustered map markers together with pins for the device's current
 * location and the parked car, and keeps them in step with the local parking database. When the
 * view is created, the map is set up asynchronously, and a PopulateTask then queries unit rows off
 * the main thread. That task derives display capacity and occupancy for each row and posts changes
 * to existing markers on the main looper. It publishes new markers for the main thread to add and
 * removes markers whose units were not returned. The unitMarkerMapping map and the populateTask
 * guard field are shared by the menu actions, the synchronization callbacks and that task, and
 * camera state is saved to the activity's preferences in onStop and restored in setUpMap.
 */
package com.dravaria.restmycar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.SupportMapFragment;
import com.androidmapsextensions.utils.LatLngBoundsUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.dravaria.restmycar.BaseActivity;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.Feature;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.MenuItemAdapter;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.CarLocationInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.dialog.MapSettings;
import com.dravaria.restmycar.map.MarkerCarItem;
import com.dravaria.restmycar.map.MarkerItem;
import com.dravaria.restmycar.map.MarkerUnitItem;
import com.dravaria.restmycar.map.ParkingClusterOptionsProvider;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers itself as the map's info-window adapter and as its marker, info-window, long-click,
 * drag and my-location listener in setUpMap. The selected unit's marker is kept in cluster group
 * -1 so it stays out of the clusters formed from group 0, where the other unit markers sit.
 */
public class ParkingMapFragment extends SupportMapFragment implements DialogInterface.OnClickListener, Constants, SynchronizationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnLocationChangedListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnMyLocationChangeListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener, FragmentContainer {
    /**
     * Action ids stored as the actionId of MenuItemAdapter entries in locationClick and switched
     * on by that dialog's click listener.
     */
    private static final int ACTION_ROUTE = 0;
    private static final int ACTION_UNPARK_CAR = 1;
    private static final int ACTION_PARK_CAR = 2;
    private static final int ACTION_FIND_CAR = 3;
    private static final int ACTION_CAR_DETAILS = 4;
    private static final int ACTION_CLEAR_LOCATION = 5;
    /**
     * Bundle key under which onSaveInstanceState stores parentUnitId and from which
     * onActivityCreated restores it.
     */
    private static final String PARENT_UNIT_ID = "parent_unit_id";
    /**
     * Camera position keys, stored as floats, so the double coordinates lose precision on the
     * round trip through onStop and setUpMap.
     */
    private static final String PREF_KEY_LATITUDE = "restmycar.gmap.latitude";
    private static final String PREF_KEY_LONGITUDE = "restmycar.gmap.longitude";
    private static final String PREF_KEY_ZOOM = "restmycar.gmap.zoom";
    private static final String PREF_KEY_TRAFFIC = "restmycar.gmap.traffic";
    private static final String PREF_KEY_MAP_MODE = "restmycar.gmap.mode";
    /**
     * Request code passed to GooglePlayServicesUtil.getErrorDialog when Play Services are not
     * usable.
     */
    private static final int RQS_GooglePlayServices = 10001;
    /**
     * Distance in metres, compared against Location.distanceTo in isNearMyCar.
     */
    private static final float NEAR_CAR_THRESHOLD = 10.0f;
    /**
     * Clusters with at most this many members are spread out in place by declusterify, and larger
     * ones only zoom the camera in.
     */
    private static final int MAX_DECLUSTER_SIZE = 50;
    /**
     * Optional Bundle key read by setData, with ZOOM_DEFAULT_LEVEL used when it is absent.
     */
    public static final String DATA_ZOOM = "restmycar.data.zoom";
    public static final float ZOOM_CLUSTER_LEVEL = 10;
    /**
     * show(LatLng, Float, boolean) keeps a requested zoom only when it is at least this level and
     * uses ZOOM_DEFAULT_LEVEL otherwise.
     */
    public static final float ZOOM_DETAIL_LEVEL = 17;
    public static final float ZOOM_DEFAULT_LEVEL = 13;
    /**
     * Columns read by PopulateTask, which looks up each index by name, so their order here does
     * not matter.
     */
    public static final String[] PROJECTION = new String[]{"_id", "ZNAME", "ZCAPACITY_ACTUAL", "ZCAPACITY_TOTAL",
            "ZLATITUDE", "ZLONGITUDE", "ZOCCUPANCY", "ZCAPACITY_ACTUAL_UPDATED_AT",
            "ZLASTOCCUPANCYFETCHDATEINSECONDS", "ZSTATUS", "ZFAVORITE"};
    public static final String[] PROJECTION_CLUSTER = new String[]{"count(*) as size", "_id", "ZNAME", "ZCAPACITY_ACTUAL", "ZCAPACITY_TOTAL",
            "avg(ZLATITUDE) as ZLATITUDE", "avg(ZLONGITUDE) as ZLONGITUDE",
            "ZOCCUPANCY", "ZCAPACITY_ACTUAL_UPDATED_AT", "ZLASTOCCUPANCYFETCHDATEINSECONDS", "ZSTATUS"};
    /**
     * Unit id to marker item for every unit marker put on the map. It is a ConcurrentHashMap
     * because doInBackground reads it on a worker thread while show, onProgressUpdate and
     * onPostExecute change it on the main thread.
     */
    protected Map<Long, MarkerUnitItem> unitMarkerMapping = new ConcurrentHashMap<>();
    /**
     * Both caches are keyed by the pin drawable resource id returned by getMarkerBitmap and hold
     * at most 100 entries each. This one holds the plain pin and markerFavouriteCache the pin with
     * the favourite badge drawn over it.
     */
    protected LruCache<Integer, BitmapDescriptor> markerCache = new LruCache<>(100);
    protected LruCache<Integer, BitmapDescriptor> markerFavouriteCache = new LruCache<>(100);
    /**
     * A negative value means no unit, which setParkingUnit(long) turns into a null selection.
     */
    protected long parentUnitId = -1;
    /**
     * Currently selected unit, which decides the visibility of the mark, unmark, location and
     * route menu items and which marker stays unclustered.
     */
    protected ParkingUnit parkingUnit;
    /**
     * Draggable pin for the parked car, rebuilt by every setCarPosition call.
     */
    private MarkerCarItem carLocationOverlayItem;
    /**
     * Pin for the device or custom location, with an in-car or on-foot icon chosen through
     * isInCar.
     */
    private MarkerCarItem currentLocationOverlayItem;
    private TabId parentTabId;
    private GoogleMap map;
    /**
     * Non-null while a PopulateTask is running. populateUnits and the synchronization callbacks
     * start no new task while it is set, and onPostExecute or onCancelled clears it.
     */
    private PopulateTask populateTask;
    /**
     * Inflated once by getInfoWindow and reused for every marker.
     */
    private View infoWindow;
    /**
     * Members of the last cluster spread out by declusterify, kept so clusterifyMarkers can put
     * them back into group 0.
     */
    private List<Marker> declusterifiedMarkers;

    /**
     * Derives the pin colour for one unit. An open or status-less unit keeps its stored occupancy
     * unless the capacity time is older than validityDuration, in which case it becomes "black".
     * "closed" and "in_verification" always become "high", and any other status becomes "black".
     * For example, a fresh open unit with "low" stays "low", a closed one turns "high", and
     * getMarkerBitmap later maps these to green and red pins.
     */
    private static String calculateOccupancy(String occupancy, String status, Date lastUpdateCapacity, int validityDuration) {
        if (status == null || "open".equals(status)) {
            if (Util.isOlderThan(lastUpdateCapacity, validityDuration)) {
                occupancy = "black";
            }
        } else if ("closed".equals(status) || "in_verification".equals(status)) {
            occupancy = "high";
        } else {
            occupancy = "black";
        }
        return occupancy;
    }

    /**
     * Capacity counterpart of calculateOccupancy that uses -1 as the unknown value. An open or
     * status-less unit with a stale capacity time gets -1, and a "closed" or "in_verification"
     * unit always gets -1. Any other status returns the given capacity unchanged.
     */
    private static int calculateCapacity(int capacity, String status, Date lastUpdateCapacity, int validityDuration) {
        if (status == null || "open".equals(status)) {
            if (Util.isOlderThan(lastUpdateCapacity, validityDuration)) {
                capacity = -1;
            }
        } else if ("closed".equals(status) || "in_verification".equals(status)) {
            capacity = -1;
        }
        return capacity;
    }

    @Override
    public TabId getParentTabId() {
        return parentTabId;
    }

    @Override
    public void setParentTabId(TabId tabId) {
        parentTabId = tabId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any value other than ConnectionResult.SUCCESS means Play Services are not usable.
        int playServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ParkingApplication.getInstance().getApplicationContext());
        if (playServicesAvailable != ConnectionResult.SUCCESS)
            GooglePlayServicesUtil.getErrorDialog(playServicesAvailable, getActivity(), RQS_GooglePlayServices);
        setCarPosition(ParkingApplication.getInstance().getCarLocation());
    }

    /**
     * The first call requests the map asynchronously and runs the handler only after setUpMap and
     * the padding are applied. Once the map is stored, later calls run the handler at once on the
     * calling thread. Every caller in this class passes a handler.
     */
    private void setUpMapIfNeeded(final MapReadyHandler mapReadyHandler) {
        if (map == null) {
            getExtendedMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    if (map != null) {
                        setUpMap();
                        // The top padding equals the action bar height, so the map's own controls
                        // and camera centre sit below the action bar scrim inflated in
                        // onCreateView.
                        map.setPadding(0, obtainActionBarHeight(), 0, 0);
                        if (mapReadyHandler != null)
                            mapReadyHandler.onMapReady(map);
                    }
                }
            });
        } else
            mapReadyHandler.onMapReady(map);
    }

    /**
     * Resolves actionBarSize from the activity theme. When the attribute is missing,
     * getDimensionPixelSize returns the -1 default. recycle hands the TypedArray back to the
     * framework after it has been read.
     */
    private int obtainActionBarHeight() {
        // Calculate ActionBar height
        int[] attrs = {R.attr.actionBarSize};
        TypedValue tv = new TypedValue();
        TypedArray ta = getActivity().obtainStyledAttributes(tv.data, attrs);
        int actionBar = ta.getDimensionPixelSize(0, -1);
        ta.recycle();
        return actionBar;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.map_menu, menu);
        if (!ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar)) {
            if (menu.findItem(R.id.option_menu_find_my_car) != null)
                menu.findItem(R.id.option_menu_find_my_car).setVisible(false);
            if (menu.findItem(R.id.option_single_park_my_car) != null)
                menu.findItem(R.id.option_single_park_my_car).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With ParkMyCar on, exactly one of the two car items is shown: find when a car location
        // is stored, and park when none is.
        if (ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar)) {
            if (ParkingApplication.getInstance().getCarLocation() != null) {
                if (menu.findItem(R.id.option_menu_find_my_car) != null)
                    menu.findItem(R.id.option_menu_find_my_car).setVisible(true);
                if (menu.findItem(R.id.option_single_park_my_car) != null)
                    menu.findItem(R.id.option_single_park_my_car).setVisible(false);
            } else {
                if (menu.findItem(R.id.option_menu_find_my_car) != null)
                    menu.findItem(R.id.option_menu_find_my_car).setVisible(false);
                if (menu.findItem(R.id.option_single_park_my_car) != null)
                    menu.findItem(R.id.option_single_park_my_car).setVisible(true);
            }
        }
        // Mark and unmark are never visible together, since they depend on the same favourite
        // flag, and with no selected unit all four unit items are hidden.
        if (menu.findItem(R.id.option_mark) != null)
            menu.findItem(R.id.option_mark).setVisible(parkingUnit != null && !parkingUnit.isFavorite());
        if (menu.findItem(R.id.option_unmark) != null)
            menu.findItem(R.id.option_unmark).setVisible(parkingUnit != null && parkingUnit.isFavorite());
        if (menu.findItem(R.id.option_location) != null)
            menu.findItem(R.id.option_location).setVisible(parkingUnit != null);
        if (menu.findItem(R.id.option_route) != null)
            menu.findItem(R.id.option_route).setVisible(parkingUnit != null);
        MenuItem itemFilter = menu.findItem(R.id.option_mapfilter);
        if (itemFilter != null) {
            // While a map filter is active, the filter icon is tinted with the theme's accent
            // colour by MULTIPLY blending, and setting the filter back to null restores the plain
            // icon.
            if (MyPreferencesFragment.hasFilter(getActivity())) {
                TypedValue typedValue = new TypedValue();
                Context context = getContext();
                Resources.Theme theme = context.getTheme();
                theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
                int color = typedValue.data;
                itemFilter.getIcon().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } else {
                itemFilter.getIcon().setColorFilter(null);
            }
        }

        // Refresh is only enabled while Util.isConnected reports a connection.
        if (menu.findItem(R.id.option_refresh) != null) {
            menu.findItem(R.id.option_refresh).setEnabled(Util.isConnected(getActivity()));
        }
        super.onPrepareOptionsMenu(menu);
    }

    protected void parkMyCar() {
        // Switches the host activity to the FindMyCar tab, passing Map as the second tab id.
        getBaseActivity().showTab(TabId.FindMyCar, TabId.Map);
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity type. setUpMap and
     * setCurrentPosition check for that before using the result.
     */
    protected RestMyCarActivity getBaseActivity() {
        if (getActivity() instanceof RestMyCarActivity) {
            return (RestMyCarActivity) getActivity();
        } else
            return null;
    }

    protected ActionBarActivity getActionBarActivity() {
        if (getActivity() instanceof ActionBarActivity) {
            return (ActionBarActivity) getActivity();
        } else
            return null;
    }

    /**
     * Maps an occupancy level to a pin drawable. null or any unknown value gets the white pin, the
     * same as "black". The returned id also serves as the key of both marker caches.
     */
    protected int getMarkerBitmap(String occupancy) {
        if ("black".equals(occupancy))
            return R.drawable.pu_pin_white;
        if ("low".equals(occupancy))
            return R.drawable.pu_pin_green;
        if ("medium".equals(occupancy))
            return R.drawable.pu_pin_yellow;
        if ("high".equals(occupancy))
            return R.drawable.pu_pin_red;
        return R.drawable.pu_pin_white;
    }

    /**
     * True only when both the stored car location and the map's my-location are known and lie
     * strictly less than NEAR_CAR_THRESHOLD metres apart. For example, 9.5 m gives true and 10 m
     * gives false. It reads map, so it must run after the map has been set up.
     */
    protected boolean isNearMyCar() {
        Location carLocation = ParkingApplication.getInstance().getCarLocation();
        if (carLocation != null) {
            Location current = map.getMyLocation();
            if (current != null)
                return carLocation.distanceTo(current) < NEAR_CAR_THRESHOLD;
            else
                return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.option_park_my_car) {
            parkMyCar();
            return true;
        } else if (menuItem.getItemId() == R.id.option_unpark_my_car) {
            unparkMyCar();
            return true;
        } else if (menuItem.getItemId() == R.id.option_find_my_car) {
            findMyCar();
            return true;
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back stack.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        } else if (menuItem.getItemId() == R.id.option_mapfilter) {
            openMapSettings();
        } else if (menuItem.getItemId() == R.id.option_single_park_my_car) {
            parkMyCar();
            return true;
        } else if (menuItem.getItemId() == R.id.option_park_my_car) {
            parkMyCar();
            return true;
        } else if (menuItem.getItemId() == R.id.option_unpark_my_car) {
            unparkMyCar();
            return true;
        } else if (menuItem.getItemId() == R.id.option_find_my_car) {
            findMyCar();
            return true;
        } else if (menuItem.getItemId() == R.id.option_mark || menuItem.getItemId() == R.id.option_unmark) {
            markToggleUnit();
            return true;
        } else if (menuItem.getItemId() == R.id.option_location) {
            show(parkingUnit, true);
            return true;
        } else if (menuItem.getItemId() == R.id.option_route) {
            // Coordinates come from the selected unit, and onPrepareOptionsMenu only shows this
            // item while one is selected.
            getBaseActivity().showParkingUnitRoute(parkingUnit.getLatitude(), parkingUnit.getLongitude());
            return true;
        } else if (menuItem.getItemId() == R.id.option_refresh) {
            // Collects the unit items of displayed markers whose position lies inside the visible
            // bounds, while car markers and markers without a MarkerUnitItem are skipped. The
            // progress indicator is shown only when the synchronization delegate returns true, and
            // hideLoadingScreen in the update callbacks turns it off again.
            List<MarkerUnitItem> updateMarkers = new ArrayList<>();
            VisibleRegion r = map.getProjection().getVisibleRegion();
            for (Marker marker : map.getDisplayedMarkers()) {
                if (marker.getData() instanceof MarkerUnitItem && r.latLngBounds.contains(marker.getPosition()))
                    updateMarkers.add((MarkerUnitItem) marker.getData());
            }
            if (!updateMarkers.isEmpty())
                if (SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(updateMarkers, true, getActivity()))
                    showLoadingScreen();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void openMapSettings() {
        // Seeds the settings dialog with the map's live traffic and map-type values and copies the
        // dialog's choices back when it is dismissed. The filter features are then re-read, and
        // the units are reloaded through updateFilterFeatures.
        final MapSettings mapSettings = new MapSettings();
        if (map != null) {
            mapSettings.setTrafficInfo(map.isTrafficEnabled());
            mapSettings.setDisplayType(map.getMapType());
        }
        DialogHelper.openSettings(getActivity(), mapSettings).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (map != null) {
                    map.setTrafficEnabled(mapSettings.isTrafficInfo());
                    map.setMapType(mapSettings.getDisplayType());
                }
                Set<ParkingUnitFeature> selection = MyPreferencesFragment.getFilterFeatures(getActivity());
                updateFilterFeatures(selection);
            }
        });
    }

    /**
     * Moves the camera to the stored car without a fixed zoom, so show keeps the current zoom only
     * when it is at least ZOOM_DETAIL_LEVEL. For example, zoom 15 becomes 13 and zoom 18 stays 18.
     * A toast with the saved parking-slot message appears only when that preference key exists.
     */
    protected void findMyCar() {
        Location carLocation = ParkingApplication.getInstance().getCarLocation();
        if (carLocation != null) {
            show(carLocation, true);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (sharedPreferences.contains("restmycar.car.message"))
                Toast.makeText(getActivity(), getString(R.string.message_your_parking_slot, sharedPreferences.getString("restmycar.car.message", "")), Toast.LENGTH_SHORT).show();
        }
    }

    protected void updateFilterFeatures(Set<ParkingUnitFeature> selection) {
        // The reload is skipped until the map exists, but the menu is always invalidated so the
        // filter icon tint is updated.
        if (map != null) {
            populateUnits();
        }
        getActionBarActivity().supportInvalidateOptionsMenu();
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super view hosts the map, and the action bar scrim is inflated into it with
        // attachToRoot true so it draws over the map.
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout._actionbarscrim, v, true);
        // The first unit load waits until the map is ready, because PopulateTask's progress step
        // adds markers to map.
        setUpMapIfNeeded(new MapReadyHandler() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                populateUnits();
            }
        });
        return v;
    }

    /**
     * Builds a new unit item and picks its pin. On a cache miss the resource is decoded once, and
     * both the plain descriptor and the favourite variant from overlayBitmap are cached under the
     * same icon id. The chosen descriptor is set as the normal, original and selected icon, so
     * selecting the marker does not change its look.
     */
    private MarkerUnitItem createMarkerItem(Context context, long id, String title, boolean favourite, double latitude, double longitude, int capActual, int capTotal, String occupancy, Date lastUpdateCapacity, long lastOccupancyFetch, String status, int icon) {
        LatLng latlng = new LatLng(latitude, longitude);
        MarkerUnitItem marker = new MarkerUnitItem(latlng, title, status, id, occupancy, capActual, capTotal, lastUpdateCapacity, lastOccupancyFetch);
        BitmapDescriptor descriptor = markerCache.get(icon);
        BitmapDescriptor favouriteDescriptor = markerFavouriteCache.get(icon);
        if (descriptor == null) {
            Bitmap unitMarker = BitmapFactory.decodeResource(context.getResources(), icon);
            descriptor = BitmapDescriptorFactory.fromBitmap(unitMarker);
            favouriteDescriptor = BitmapDescriptorFactory.fromBitmap(overlayBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pu_pin_favourite), unitMarker));
            markerCache.put(icon, descriptor);
            markerFavouriteCache.put(icon, favouriteDescriptor);
        }

        BitmapDescriptor markerDescriptor = favourite ? favouriteDescriptor : descriptor;
        marker.setMarker(markerDescriptor);
        marker.setOriginalMarker(markerDescriptor);
        marker.setSelectedMarker(markerDescriptor);
        return marker;
    }

    /**
     * Creates a bitmap sized like onTop, draws onTop first, and then draws on at the top-left
     * corner over it. As createMarkerItem calls it, the favourite badge therefore ends up drawn
     * over the pin.
     */
    public static Bitmap overlayBitmap(Bitmap on, Bitmap onTop) {
        Bitmap bmOverlay = Bitmap.createBitmap(onTop.getWidth(), onTop.getHeight(), onTop.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(onTop, new Matrix(), null);
        canvas.drawBitmap(on, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Refreshes an existing item in place with new database values. PopulateTask posts it to the
     * main looper. The icon lookup and caching follow createMarkerItem.
     */
    private void updateMarkerItem(MarkerUnitItem marker, Context context, long id, String title, boolean favourite, double latitude, double longitude, int capActual, int capTotal, String occupancy, Date lastUpdateCapacity, long lastOccupancyFetch, String status, int icon) {
        LatLng latlng = new LatLng(latitude, longitude);
        marker.setStatus(status);
        marker.setCapActual(capActual);
        marker.setLastUpdateCapacity(lastUpdateCapacity);
        marker.setCapTotal(capTotal);
        marker.setOccupancy(occupancy);
        marker.setLastOccupancyFetchInS(lastOccupancyFetch);
        BitmapDescriptor descriptor = markerCache.get(icon);
        BitmapDescriptor favouriteDescriptor = markerFavouriteCache.get(icon);
        if (descriptor == null) {
            Bitmap unitMarker = BitmapFactory.decodeResource(context.getResources(), icon);
            descriptor = BitmapDescriptorFactory.fromBitmap(unitMarker);
            favouriteDescriptor = BitmapDescriptorFactory.fromBitmap(overlayBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pu_pin_favourite), unitMarker));
            markerCache.put(icon, descriptor);
            markerFavouriteCache.put(icon, favouriteDescriptor);
        }
        marker.title(title);
        marker.position(latlng);
        // Anchor (0.5, 1) puts the bottom centre of the pin image on the unit's coordinates.
        marker.anchor(0.5f, 1);
        // The item is set as its own marker data, so marker.getData() returns it in onMarkerClick,
        // onInfoWindowClick and the refresh action.
        marker.data(marker);
        if (marker.getDescription() != null) {
            marker.snippet(marker.getDescription().toString());
        } else {
            marker.snippet("");
        }
        BitmapDescriptor markerDescriptor = favourite ? favouriteDescriptor : descriptor;
        marker.setMarker(markerDescriptor);
        marker.setOriginalMarker(markerDescriptor);
        marker.setSelectedMarker(markerDescriptor);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (marker == null)
            return null;
        if (infoWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            infoWindow = inflater.inflate(R.layout.balloon_overlay, null);
        }
        TextView title = (TextView) infoWindow.findViewById(R.id.balloon_item_title);
        TextView snippet = (TextView) infoWindow.findViewById(R.id.balloon_item_snippet);

        if (marker.getTitle() != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(marker.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

        if (marker.getSnippet() != null) {
            snippet.setVisibility(View.VISIBLE);
            snippet.setText(marker.getSnippet());
        } else {
            snippet.setVisibility(View.GONE);
        }
        return infoWindow;
    }

    /**
     * Runs once, when setUpMapIfNeeded first receives the map. It registers this fragment as
     * listener and adapter and enables clustering with a minimum of ten markers, a custom cluster
     * icon provider and dynamic marker adding. It then restores the saved map state, selects the
     * saved unit and positions the camera.
     */
    private void setUpMap() {
        MyLog.d("Initializing mapview");
        map.setInfoWindowAdapter(this);
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        map.setMyLocationEnabled(true);
        map.setOnMyLocationChangeListener(this);
        map.setTrafficEnabled(true);
        map.setOnMapLongClickListener(this);
        map.setOnMarkerDragListener(this);
        ClusteringSettings clusteringSettings = new ClusteringSettings();
        clusteringSettings.minMarkersCount(10);
        clusteringSettings.clusterOptionsProvider(new ParkingClusterOptionsProvider(getResources()));
        clusteringSettings.addMarkersDynamically(true);
        map.setClustering(clusteringSettings);
        // These preferences belong to the hosting activity and are written back in onStop.
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        // These stored values replace the traffic setting enabled a few lines above, with traffic
        // on and the normal map type as defaults.
        map.setTrafficEnabled(preferences.getBoolean(PREF_KEY_TRAFFIC, true));
        map.setMapType(preferences.getInt(PREF_KEY_MAP_MODE, GoogleMap.MAP_TYPE_NORMAL));
        if (getBaseActivity() != null && map.getMyLocation() != null)
            getBaseActivity().setCurrentLocation(map.getMyLocation());
        setParkingUnit(parentUnitId);
        // The camera uses the saved position first, then the current location, and finally a fixed
        // fallback coordinate at the current zoom. All three pass through show's zoom rule, so a
        // saved zoom of 15 is restored as 13.
        Location location = getCurrentLocation();
        float zoom = preferences.getFloat(PREF_KEY_ZOOM, ZOOM_DEFAULT_LEVEL);
        if (preferences.contains(PREF_KEY_LATITUDE) && preferences.contains(PREF_KEY_LONGITUDE))
            show(new LatLng(preferences.getFloat(PREF_KEY_LATITUDE, 0), preferences.getFloat(PREF_KEY_LONGITUDE, 0)), zoom, false);
        else if (location != null)
            show(location, false);
        else
            show(new LatLng(51.281600952148438, 8.0168638229370117), null, false);
        // Forced, so the current-location pin is created fresh with the right in-car or on-foot
        // icon.
        setCurrentPosition(location, true);
        if (ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar))
            setCarPosition(ParkingApplication.getInstance().getCarLocation());
    }

    /**
     * Starts a full reload, with null ids, only when attached and no task is running. A request
     * made while a task runs is dropped, not queued.
     */
    private void populateUnits() {
        if (getActivity() != null && populateTask == null) {
            populateTask = new PopulateTask(getActivity().getApplicationContext(), null);
            populateTask.execute();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the id is saved, and the ParkingUnit object is looked up again from it.
        outState.putLong(PARENT_UNIT_ID, parentUnitId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Treats the user as being in the car whenever no parked car location is stored.
     */
    protected boolean isInCar() {
        return ParkingApplication.getInstance().getCarLocation() == null;
    }

    /**
     * Hands the location to the activity and then uses whatever the activity reports as current.
     * If not forced and a pin already exists, it is moved, or removed when the location is null.
     * Otherwise any old pin is removed and a new one is added with an icon chosen by isInCar.
     * Forcing is needed whenever the in-car or on-foot state may have changed, since moving a pin
     * keeps its old icon.
     */
    protected void setCurrentPosition(Location location, boolean force) {
        if (getBaseActivity() != null) {
            getBaseActivity().setCurrentLocation(location);
            location = getBaseActivity().getCurrentLocation();
        }
        if (!force && currentLocationOverlayItem != null) {
            if (location != null) {
                currentLocationOverlayItem.getMapMarker().setPosition(Util.toLatLng(location));
            } else {
                currentLocationOverlayItem.remove();
                currentLocationOverlayItem = null;
            }
        } else {
            if (currentLocationOverlayItem != null) {
                currentLocationOverlayItem.remove();
                currentLocationOverlayItem = null;
            }
            if (location != null) {
                currentLocationOverlayItem = new MarkerCarItem(Util.toLatLng(location), getString(R.string.current_location));
                if (isInCar()) {
                    currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location));
                    currentLocationOverlayItem.setType(MarkerCarItem.CarType.CurrentCarLocation);
                } else {
                    currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_feet));
                    currentLocationOverlayItem.setType(MarkerCarItem.CarType.CurrentFeetLocation);
                }
                currentLocationOverlayItem.addTo(map);
            }
        }
    }

    /**
     * Wraps the coordinates in a Location labelled with the "ParkingMap" provider name and
     * delegates to the Location overload.
     */
    protected void setCarPosition(LatLng latLng) {
        Location location = new Location("ParkingMap");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        setCarPosition(location);
    }

    /**
     * The work waits for the map. The old car pin is always removed first. A non-null location
     * adds a draggable pin and stores the location in the application, while null unparks the car
     * in the application. The current-location pin is re-added afterwards with an icon picked by
     * isInCar, which reads the application state just changed. After parking, for example, it gets
     * the on-foot icon.
     */
    protected void setCarPosition(final Location location) {
        setUpMapIfNeeded(new MapReadyHandler() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (carLocationOverlayItem != null) {
                    carLocationOverlayItem.remove();
                    carLocationOverlayItem = null;
                }
                if (location != null) {
                    carLocationOverlayItem = new MarkerCarItem(Util.toLatLng(location), getString(R.string.car_location));
                    carLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_car));
                    carLocationOverlayItem.setType(MarkerCarItem.CarType.ParkedCarLocation);
                    carLocationOverlayItem.addTo(googleMap);
                    carLocationOverlayItem.getMapMarker().setDraggable(true);
                    ParkingApplication.getInstance().setCarLocation(location);
                } else {
                    ParkingApplication.getInstance().unparkMyCar();
                }
                if (currentLocationOverlayItem != null) {
                    currentLocationOverlayItem.remove();
                    if (isInCar()) {
                        currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location));
                        currentLocationOverlayItem.setType(MarkerCarItem.CarType.CurrentCarLocation);
                    } else {
                        currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_feet));
                        currentLocationOverlayItem.setType(MarkerCarItem.CarType.CurrentFeetLocation);
                    }
                    currentLocationOverlayItem.addTo(googleMap);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no saved state the selection is cleared, and otherwise the saved id is restored for
        // setUpMap to select.
        if (savedInstanceState == null) {
            parentUnitId = -1;
            parkingUnit = null;
        } else {
            parentUnitId = savedInstanceState.getLong(PARENT_UNIT_ID);
        }
    }

    @Override
    public void onStop() {
        if (map != null) {
            SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt(PREF_KEY_MAP_MODE, map.getMapType());
            editor.putFloat(PREF_KEY_LATITUDE, (float) map.getCameraPosition().target.latitude);
            editor.putFloat(PREF_KEY_LONGITUDE, (float) map.getCameraPosition().target.longitude);
            editor.putFloat(PREF_KEY_ZOOM, map.getCameraPosition().zoom);
            editor.putBoolean(PREF_KEY_TRAFFIC, map.isTrafficEnabled());
            editor.commit();
        }
        super.onStop();
    }

    /**
     * A negative id clears the selection. Otherwise the unit is loaded through ContentHelper on
     * the calling thread.
     */
    public void setParkingUnit(long parkingUnitId) {
        setParkingUnit(parkingUnitId >= 0 ? ContentHelper.getParkingUnit(parkingUnitId, getActivity()) : null);
    }

    @Override
    public boolean handleSearch(SearchResult result) {
        if (result.getType() == SearchResult.SearchType.ParkingUnit) {
            show(ContentHelper.getParkingUnit(result.getId(), getActivity()), true);
            return true;
        } else if (result.getType() == SearchResult.SearchType.ParkingCity) {
            show(new LatLng(result.getLatitude(), result.getLongitude()), ZOOM_DEFAULT_LEVEL, true);
            return true;
        } else if (result.getType() == SearchResult.SearchType.Address) {
            show(new LatLng(result.getLatitude(), result.getLongitude()), ZOOM_DEFAULT_LEVEL, true);
            return true;
        }
        return false;
    }

    @Override
    public void setData(Bundle options) {
        if (options.containsKey("_id")) {
            show(ContentHelper.getParkingUnit(options.getLong("_id"), getActivity()), false);
        } else if (options.containsKey("ZLATITUDE") && options.containsKey("ZLONGITUDE")) {
            double latitude = options.getDouble("ZLATITUDE");
            double longitude = options.getDouble("ZLONGITUDE");
            float zoom = options.getFloat(DATA_ZOOM, ZOOM_DEFAULT_LEVEL);
            show(new LatLng(latitude, longitude), zoom, false);
        }
    }

    /**
     * Invalidates the menu so the unit-dependent items follow the new selection.
     */
    public void setParkingUnit(ParkingUnit unit) {
        this.parkingUnit = unit;
        getActionBarActivity().supportInvalidateOptionsMenu();
    }

    public ParkingUnit getParkingUnit() {
        return parkingUnit;
    }

    /**
     * The previous selection's marker goes back to cluster group 0 and the new one to -1, so only
     * the selected pin stays unclustered. A missing marker is created now and added once the map
     * is ready. It is put into unitMarkerMapping at once, so a running PopulateTask's progress
     * step sees the id and adds no second marker. A null unit only clears the selection.
     */
    public void show(final ParkingUnit unit, final boolean animate) {
        if (getParkingUnit() != null) {
            MarkerUnitItem oldMarker = unitMarkerMapping.get(getParkingUnit().getId());
            if (oldMarker != null)
                oldMarker.clusterGroup(0);
        }
        setParkingUnit(unit);
        if (unit != null) {
            MarkerUnitItem unitMarker = unitMarkerMapping.get(unit.getId());
            if (unitMarker != null) {
                unitMarker.clusterGroup(-1);

                setUpMapIfNeeded(new MapReadyHandler() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        final LatLng latlng = new LatLng(unit.getLatitude(), unit.getLongitude());
                        show(latlng, ZOOM_DETAIL_LEVEL, animate);
                    }
                });
            } else {
                final MarkerUnitItem markerItemToAdd = createMarkerItem(getActivity(), unit.getId(), unit.getName(), unit.isFavorite(), unit.getLatitude(), unit.getLongitude(),
                        unit.getCapacityActual(), unit.getCapacityTotal(), unit.getOccupancy(), unit.getLastUpdateCapacity(), unit.getLastFetchCapacityInS(), unit.getStatus(), getMarkerBitmap(unit.getOccupancy()));
                markerItemToAdd.clusterGroup(-1);
                setUpMapIfNeeded(new MapReadyHandler() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        markerItemToAdd.addTo(googleMap);
                        final LatLng latlng = new LatLng(unit.getLatitude(), unit.getLongitude());
                        show(latlng, ZOOM_DETAIL_LEVEL, animate);
                    }
                });
                unitMarkerMapping.put(unit.getId(), markerItemToAdd);
            }
        }
    }

    /**
     * Does nothing until the map exists or when latLng is null. A null zoom uses the current zoom.
     * For example, zoom 16 becomes 13, while 17 and 18 are kept.
     */
    public void show(LatLng latLng, Float zoom, boolean animate) {
        if (latLng != null && map != null) {
            if (zoom == null)
                zoom = map.getCameraPosition().zoom;
            // zoom levels below the detail level fall back to the default level
            CameraUpdate updateLatLngZoom = CameraUpdateFactory.newLatLngZoom(latLng, zoom < ZOOM_DETAIL_LEVEL ? ZOOM_DEFAULT_LEVEL : zoom);
            if (animate)
                map.animateCamera(updateLatLngZoom);
            else
                map.moveCamera(updateLatLngZoom);
        }
    }

    public void show(Location location, boolean animate) {
        show(Util.toLatLng(location), null, animate);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The map is already set here, so setCarPosition runs synchronously and the car state is
     * cleared before the forced redraw picks the on-foot or in-car icon.
     */
    protected void unparkMyCar() {
        setCarPosition((Location) null);
        setCurrentPosition(map.getMyLocation(), true);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        final MarkerItem markerItem = (MarkerItem) marker.getData();
        if (markerItem instanceof MarkerUnitItem) {
            final MarkerUnitItem unitItem = (MarkerUnitItem) markerItem;
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBaseActivity().showParkingUnitDetails(unitItem.getUnitId(), null, -1, TabId.Map, true);
                }
            }, 100);
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        setCurrentPosition(location, false);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        ParkingApplication.getInstance().setCustomLocation(Util.toLocation(latLng));
        Toast.makeText(getActivity(), getString(R.string.message_manual_current_location), Toast.LENGTH_LONG).show();
        setCurrentPosition(Util.toLocation(latLng), false);
    }

    /**
     * Shows a dialog of actions that depends on which car-related pin was tapped. An in-car pin
     * offers park, plus clear when a custom location is set. An on-foot pin within 10 m of the car
     * offers unpark and, if car details exist, details. An on-foot pin further away offers route
     * and find, plus clear. The car pin offers route when not near, then unpark and details. The
     * dialog is shown only when at least one entry was added.
     */
    protected void locationClick(final LatLng latLng, MarkerCarItem.CarType carLocationType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final MenuItemAdapter menuItemAdapter = new MenuItemAdapter(getActivity());
        final DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Entries are identified by the actionId stored with them, not by their position,
                // because which entries exist varies from case to case.
                switch (menuItemAdapter.getItem(which).actionId) {
                    case ACTION_ROUTE:
                        Location carLocation = ParkingApplication.getInstance().getCarLocation();
                        getBaseActivity().showParkingUnitRoute(carLocation.getLatitude(), carLocation.getLongitude());
                        break;
                    case ACTION_UNPARK_CAR:
                        unparkMyCar();
                        break;
                    case ACTION_PARK_CAR:
                        parkMyCar();
                        break;
                    case ACTION_FIND_CAR:
                        findMyCar();
                        break;
                    case ACTION_CAR_DETAILS:
                        getBaseActivity().showTab(TabId.FindMyCar, TabId.Map);
                        break;
                    case ACTION_CLEAR_LOCATION:
                        // The custom location is cleared first, so getCurrentLocation then returns
                        // the activity's own location for the pin.
                        ParkingApplication.getInstance().setCustomLocation(null);
                        setCurrentPosition(getCurrentLocation(), false);
                        break;
                }
                dialog.dismiss();
            }
        };
        CarLocationInfo carLocationInfo = ParkingApplication.getInstance().getCarLocationInfo();
        switch (carLocationType) {
            case CurrentCarLocation:
                builder.setTitle(R.string.current_location);
                menuItemAdapter.add(ACTION_PARK_CAR, getString(R.string.menu_park_my_car), R.drawable.ic_action_car_park);
                if (ParkingApplication.getInstance().hasCustomLocation())
                    menuItemAdapter.add(ACTION_CLEAR_LOCATION, getString(R.string.menu_clear_current_location), R.drawable.ic_action_delete);
                break;
            case CurrentFeetLocation:
                builder.setTitle(R.string.current_location);
                if (isNearMyCar()) {
                    menuItemAdapter.add(ACTION_UNPARK_CAR, getString(R.string.menu_unpark_my_car), R.drawable.ic_action_car);
                    if (!carLocationInfo.isEmpty())
                        menuItemAdapter.add(ACTION_CAR_DETAILS, getString(R.string.menu_park_details), R.drawable.ic_action_photo);
                } else {
                    menuItemAdapter.add(ACTION_ROUTE, getString(R.string.menu_route_to_car), R.drawable.ic_action_directions);
                    menuItemAdapter.add(ACTION_FIND_CAR, getString(R.string.menu_find_my_car), R.drawable.ic_action_car_find);
                }
                if (ParkingApplication.getInstance().hasCustomLocation())
                    menuItemAdapter.add(ACTION_CLEAR_LOCATION, getString(R.string.menu_clear_current_location), R.drawable.ic_action_delete);
                break;
            case ParkedCarLocation:
                builder.setTitle(R.string.car_location);
                if (!isNearMyCar()) {
                    menuItemAdapter.add(ACTION_ROUTE,getString(R.string.menu_route_to_car), R.drawable.ic_action_directions);
                }
                menuItemAdapter.add(ACTION_UNPARK_CAR, getString(R.string.menu_unpark_my_car), R.drawable.ic_action_car);
                if (!carLocationInfo.isEmpty())
                    menuItemAdapter.add(ACTION_CAR_DETAILS, getString(R.string.menu_park_details), R.drawable.ic_action_photo);
                break;
        }
        if (menuItemAdapter.getCount() > 0) {
            builder.setAdapter(menuItemAdapter, menuListener);
            builder.show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (marker.equals(carLocationOverlayItem.getMapMarker())) {
            Location location = new Location("ParkingMap");
            LatLng position = marker.getPosition();
            location.setLatitude(position.latitude);
            location.setLongitude(position.longitude);
            ParkingApplication.getInstance().setCarLocation(location);
        }
    }

    /**
     * Any previously spread cluster is regrouped first. A cluster of up to 50 members has each
     * member moved to group -1 so it shows on its own, and the camera fits the cluster centre and
     * member positions with pin-sized padding. Larger clusters only zoom in by two levels around
     * the cluster's screen point. A 30-member cluster spreads at once, while a 120-member one
     * needs further taps.
     */
    private void declusterify(Marker cluster) {
        clusterifyMarkers();
        final CameraUpdate update;
        if (cluster.getMarkers().size() <= MAX_DECLUSTER_SIZE) {
            declusterifiedMarkers = cluster.getMarkers();
            List<LatLng> positions = new ArrayList<>(declusterifiedMarkers.size());
            for (Marker marker : declusterifiedMarkers) {
                marker.setClusterGroup(-1);
                positions.add(marker.getPosition());
            }
            LatLngBounds bounds = LatLngBoundsUtils.fromCenterAndPositions(cluster.getPosition(), positions);
            update = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.map_pinsize));
        } else {
            update = CameraUpdateFactory.zoomBy(2, map.getProjection().toScreenLocation(cluster.getPosition()));
        }
        map.animateCamera(update);
    }

    /**
     * Returns the spread members to group 0 and forgets them, so only one cluster is spread at a
     * time.
     */
    private void clusterifyMarkers() {
        if (declusterifiedMarkers != null) {
            for (Marker marker : declusterifiedMarkers) {
                marker.setClusterGroup(0);
            }
            declusterifiedMarkers = null;
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        if (map == null || marker == null)
            return false;

        if (marker.isCluster()) {
            declusterify(marker);
            return true;
        } else if (marker.getData() instanceof MarkerCarItem && ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar)) {
            MarkerCarItem markerCarItem = (MarkerCarItem) marker.getData();
            locationClick(marker.getPosition(), markerCarItem.getType());
            return true;
        } else if (marker.getData() instanceof MarkerUnitItem) {
            setParkingUnit(((MarkerUnitItem) marker.getData()).getUnitId());

        }
        return false;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onRegistrationSent(int result, UserData userData) {
    }

    @Override
    public void onUnitsUpdated(int result) {
        if (getActivity() != null && populateTask == null) {
            populateTask = new PopulateTask(getActivity().getApplicationContext(), null);
            populateTask.execute();
        }
        hideLoadingScreen();
    }

    @Override
    public void onUnitUpdated(int result, long id) {
        if (getActivity() != null && populateTask == null) {
            populateTask = new PopulateTask(getActivity().getApplicationContext(), Arrays.asList(id));
            populateTask.execute();
        }
        hideLoadingScreen();
    }

    @Override
    public void onUnitsUpdated(int result, List<Long> updatedUnits) {
        if (result == Activity.RESULT_OK) {
            if (map != null && getActivity() != null && populateTask == null) {
                if (updatedUnits.size() < 500) {
                    populateTask = new PopulateTask(getActivity().getApplicationContext(), updatedUnits);
                    populateTask.execute();
                } else {
                    populateTask = new PopulateTask(getActivity().getApplicationContext(), null);
                    populateTask.execute();
                }
            }
        }
        hideLoadingScreen();
    }

    @Override
    public void onAdvertismentUpdated(int result, AdvertismentInfo advertismentInfo) {

    }

    private void hideLoadingScreen() {
        if (getActionBarActivity() != null)
            getActionBarActivity().setProgressBarIndeterminateVisibility(false);
    }

    private void showLoadingScreen() {
        if (getActionBarActivity() != null)
            getActionBarActivity().setProgressBarIndeterminateVisibility(true);
    }

    public Location getCurrentLocation() {
        // Returns null when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getCurrentLocation();
        } else
            return null;
    }

    protected void markToggleUnit() {
        // The menu is invalidated after the toggle so mark and unmark swap.
        getBaseActivity().markToggleUnit(parkingUnit);
        // reloads the pins, so the unit's pin shows or drops the favourite badge
        populateUnits();
        getActionBarActivity().supportInvalidateOptionsMenu();
    }


    /**
     * Callback run by setUpMapIfNeeded once the map is available.
     */
    public interface MapReadyHandler {
        void onMapReady(GoogleMap googleMap);
    }

    /**
     * Queries units on a worker thread and publishes marker items to the main thread. Stale
     * markers are removed when it finishes, and populateTask is cleared on completion or cancel.
     */
    private class PopulateTask extends AsyncTask<Void, MarkerUnitItem, Boolean> {

        /**
         * null means a full reload of every unit matching the base where clause.
         */
        private List<Long> unitIds = null;
        private Context context;
        /**
         * Ids whose markers are removed at the end. It starts as every known id on a full reload,
         * or as the requested ids on a partial one. Each returned row removes its id, so only the
         * ids the query did not return remain.
         */
        private Set<Long> deprecatedUnitIds;

        public PopulateTask(Context context, List<Long> unitIds) {
            this.context = context;
            this.unitIds = unitIds;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String whereClause = ContentHelper.getParkingCitiesWhereClause(null, null, context);
            if (unitIds != null) {
                // Arrays.toString gives "[3, 7, 9]". Stripping the brackets leaves "3, 7, 9",
                // which yields "_id in (3, 7, 9)", alone or appended to the base clause with
                // "and".
                String unitIdsString = Arrays.toString(unitIds.toArray(new Long[]{}));
                unitIdsString = unitIdsString.substring(1, unitIdsString.length() - 1);
                if (TextUtils.isEmpty(whereClause))
                    whereClause = "_id in (" + unitIdsString + ")";
                else
                    whereClause += " and _id in (" + unitIdsString + ")";

            }
            List<String> whereParams = ContentHelper.getParkingCitiesWhereArgs(null, null, context);
            ContentResolver cr = context.getContentResolver();
            // try-with-resources closes the cursor when the block ends, including on the early
            // return false.
            try (Cursor cursor = cr.query(ParkingContentProvider.getUnitContentUri(context), PROJECTION, whereClause, whereParams.toArray(new String[]{}), null)) {
                MyLog.d("Starting PopulateUpdateTask");
                // go through result and update
                int validityDuration = ParkingApplication.getInstance().getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration);
                int idxID = cursor.getColumnIndex("_id");
                int idxName = cursor.getColumnIndex("ZNAME");
                int idxLatitude = cursor.getColumnIndex("ZLATITUDE");
                int idxLongitude = cursor.getColumnIndex("ZLONGITUDE");
                int idxCapActual = cursor.getColumnIndex("ZCAPACITY_ACTUAL");
                int idxCapTotal = cursor.getColumnIndex("ZCAPACITY_TOTAL");
                int idxOccupancy = cursor.getColumnIndex("ZOCCUPANCY");
                int idxLastUpdateCapacity = cursor.getColumnIndex("ZCAPACITY_ACTUAL_UPDATED_AT");
                int idxLastOccupancyFetch = cursor.getColumnIndex("ZLASTOCCUPANCYFETCHDATEINSECONDS");
                int idxStatus = cursor.getColumnIndex("ZSTATUS");
                int idxFavorite = cursor.getColumnIndex("ZFAVORITE");
                // Filled here on the worker thread and read in onPostExecute, which AsyncTask runs
                // after doInBackground with its writes visible.
                if (unitIds == null)
                    deprecatedUnitIds = new HashSet<>(unitMarkerMapping.keySet());
                else
                    deprecatedUnitIds = new HashSet<>(unitIds);
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // These locals are assigned once and so can be captured by the posted
                            // Runnable. capActual and occupancy are reassigned, which is why final
                            // copies are taken below.
                            long id = cursor.getLong(idxID);
                            String title = cursor.getString(idxName);

                            double latitude = cursor.getDouble(idxLatitude);
                            double longitude = cursor.getDouble(idxLongitude);
                            // Only a stored 1 counts as favourite.
                            boolean favourite = cursor.getInt(idxFavorite) == 1;
                            // A null actual capacity becomes -1, the same unknown value
                            // calculateCapacity produces.
                            int capActual = -1;
                            if (!cursor.isNull(idxCapActual))
                                capActual = cursor.getInt(idxCapActual);
                            // A unit without a capacity time has an unknown capacity, as when it
                            // is outdated.
                            Date lastUpdateCapacity = cursor.isNull(idxLastUpdateCapacity) ? null : ParkingUnit.DATETIME_FORMAT.parse(cursor.getString(idxLastUpdateCapacity));
                            int capTotal = cursor.getInt(idxCapTotal);
                            long lastOccupancyFetch = cursor.getLong(idxLastOccupancyFetch);
                            String occupancy = cursor.getString(idxOccupancy);
                            String status = cursor.getString(idxStatus);
                            capActual = calculateCapacity(capActual, status, lastUpdateCapacity, validityDuration);
                            occupancy = calculateOccupancy(occupancy, status, lastUpdateCapacity, validityDuration);
                            MarkerUnitItem marker = unitMarkerMapping.get(id);
                            deprecatedUnitIds.remove(id);
                            // An existing marker is updated on the main looper, so it is never
                            // changed from this worker thread. A new item is only built here, with
                            // no map call, and is added by onProgressUpdate.
                            if (marker != null) {
                                final MarkerUnitItem markerItem = marker;
                                final int capActualFinal = capActual;
                                final String occupancyFinal = occupancy;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateMarkerItem(markerItem, context, id, title, favourite, latitude, longitude, capActualFinal, capTotal, occupancyFinal, lastUpdateCapacity, lastOccupancyFetch, status, getMarkerBitmap(occupancyFinal));
                                    }
                                });
                            } else
                                marker = createMarkerItem(context, id, title, favourite, latitude, longitude, capActual, capTotal, occupancy, lastUpdateCapacity, lastOccupancyFetch, status, getMarkerBitmap(occupancy));
                            // Existing items are published too, so onProgressUpdate can reapply
                            // the selected unit's unclustered group.
                            publishProgress(marker);
                        } while (cursor.moveToNext() && !isCancelled());
                    }
                    MyLog.v("Updated " + cursor.getCount() + " to the map");
                } catch (Exception e) {
                    // Any exception, including a failed date parse, ends the load with false.
                    MyLog.e("Loading map items failed", e);
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(MarkerUnitItem... values) {
            for (MarkerUnitItem item : values) {
                if (!unitMarkerMapping.containsKey(item.getUnitId())) {
                    item.addTo(map);
                    unitMarkerMapping.put(item.getUnitId(), item);
                }
                if (parkingUnit != null && item.getUnitId() == parkingUnit.getId())
                    item.clusterGroup(-1);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            for (Long unitId : deprecatedUnitIds) {
                MarkerUnitItem marker = unitMarkerMapping.get(unitId);
                if (marker != null) {
                    marker.remove();
                    unitMarkerMapping.remove(unitId);
                }
            }
            populateTask = null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            populateTask = null;
        }

    }
}
