/*
 * Builds the app's AlertDialogs. The advert popup shows either a server-hosted image or a web page
 * and records that the advert was viewed. The asset popup renders a bundled HTML file. The
 * settings dialog stacks optional map and list controls, a feature checklist and four restriction
 * bars into one multiple-choice ListView through a MergeAdapter. It preselects features and seeds
 * the bars from default shared preferences; its OK handler writes features, restriction values and
 * the chosen map or list options back. Feature rows are found by testing the type of each merged
 * item, so their positions depend on which optional sections were added above them.
 */
package com.dravaria.restmycar.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.commonsware.cwac.merge.MergeAdapter;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.ListDisplayTypeAdapter;
import com.dravaria.restmycar.adapter.ListSortOrderAdapter;
import com.dravaria.restmycar.adapter.MapDisplayTypeAdapter;
import com.dravaria.restmycar.adapter.ParkingUnitFeatureAdapter;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.view.RestrictionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class DialogHelper {

    /**
     * Returns null when no advert is given and none is stored, or when the advert has neither an
     * image URL nor a web URL. The view count and last-viewed date are updated while the dialog is
     * built, so they count as viewed even if the caller never shows the dialog.
     */
    public static AlertDialog createAdvertismentPopup(int id, AdvertismentInfo advert, Context context) {
        AlertDialog dialog = null;
        if ( advert == null ) {
            // Without an explicit advert, the first stored advert is used; an empty list leaves
            // advert null and the method falls through to return null.
            List<AdvertismentInfo> advertModels = ContentHelper.getAdvertismentInfos(context);
            if (!advertModels.isEmpty()) {
                advert = advertModels.get(0);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The neutral OK button only dismisses; the view statistics are already saved by then.
        builder.setNeutralButton(R.string.cmd_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        if ( advert != null ) {
            View view = null;
            // The default display is read only to size the image view below.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // An image URL takes precedence; the web URL is used only when the image URL is empty.
            if (!TextUtils.isEmpty(advert.getImageUrl())) {
                ImageView imageView = new ImageView(context);

                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );
                // Keeps the image from collapsing before it has loaded: on a display 1920 pixels
                // high the view is at least 1820 pixels tall.
                imageView.setMinimumHeight(display.getHeight() - 100);

                view = imageView;

                // The advert's image URL is relative and is appended to the server URL; Universal
                // Image Loader fetches it and fills the view asynchronously.
                ImageLoader.getInstance().displayImage(ParkingApplication.getInstance().getServerUrl() + advert.getImageUrl(), imageView);

            } else if (!TextUtils.isEmpty(advert.getWebUrl())) {
                WebView webView = new WebView(context);
                view = webView;
                // Returning false from shouldOverrideUrlLoading lets links inside the advert page
                // load in this WebView instead of being handed to another app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                webView.loadUrl(advert.getWebUrl());
            }

            // view is still null when both URLs are empty, in which case nothing is recorded and
            // no dialog is built.
            if ( view != null ) {

                // Statistics are persisted through ContentHelper before the dialog is created.
                advert.setLastViewedDate( new Date() );
                advert.addViewCount(1);
                ContentHelper.updateAdvertismentInfo(advert, context);

                builder.setView(view);
                dialog = builder.create();
            }
        }

        return dialog;
    }

    /**
     * Loads the asset's HTML into a string through Util, shows it in a WebView with the given
     * title and icon, and returns the dialog unshown.
     */
    public static AlertDialog createAssetWebPopup(Context context, String assetFilename, String title, int iconResourceId) {
        String htmlContent = Util.loadHtmlAssetToString(assetFilename, context);

        WebView webView = new WebView(context);
        // The asset base URL lets relative references in the HTML, such as images or stylesheets,
        // resolve against the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(webView);
        builder.setTitle(title);
        builder.setIcon(iconResourceId);
        builder.setNeutralButton(R.string.cmd_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Returns a dialog already shown by builder.show(). Map and list sections are added only when
     * the settings object is a MapSettings or a ListSettings respectively. Nothing is saved until
     * OK; cancelling discards all edits.
     */
    public static AlertDialog openSettings(final Context context, final Settings settings) {

        final LayoutInflater inflater = LayoutInflater.from(context);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setInverseBackgroundForced(true);

        final ListView filterList = new ListView(context);
        // Multiple choice mode makes ListView track checked state by position across the whole
        // merged list, header and control rows included; only feature rows are ever checked.
        filterList.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE );
        dialogBuilder.setView(filterList);

        // Every ParkingUnitFeature value becomes a checkable row.
        ParkingUnitFeatureAdapter featureAdapter = new ParkingUnitFeatureAdapter(context, ParkingUnitFeature.values());

        final MergeAdapter mergeAdapter = new MergeAdapter();

        // These controls are final so the OK listener can read them; they stay null when the
        // settings are not map settings, which the listener checks.
        final CheckBox mapTrafficInfo;
        final Spinner mapDisplayType;
        if (settings instanceof MapSettings) {
            MapSettings mapSettings = (MapSettings) settings;
            mapDisplayType = new Spinner(context);
            // map types: normal, hybrid, terrain
            List<Integer> displayTypes = Arrays.asList(new Integer[] { GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN });
            mapDisplayType.setAdapter( new MapDisplayTypeAdapter(context, displayTypes) );
            mapTrafficInfo = new CheckBox(context);

            // The current display type is preselected by its index among the three map types.
            mapDisplayType.setSelection(displayTypes.indexOf(mapSettings.getDisplayType()));

            TextView header = (TextView) inflater.inflate(R.layout.list_header, null, false);
            header.setText(R.string.menu_display_type);

            mergeAdapter.addView( header );
            mergeAdapter.addView( mapDisplayType );

            mapTrafficInfo.setChecked( mapSettings.isTrafficInfo() );
            mapTrafficInfo.setText( R.string.label_show_traffic_info );

            FrameLayout container = new FrameLayout(context);
            container.addView(mapTrafficInfo);

            mergeAdapter.addView(container);

        } else {
            mapTrafficInfo = null;
            mapDisplayType = null;
        }

        final Spinner listSortOrder;
        final Spinner listDisplayType;
        if ( settings instanceof ListSettings ) {
            ListSettings listSettings = (ListSettings) settings;
            // The sort spinner appears only when sort orders are supplied; otherwise listSortOrder
            // is null and the OK handler leaves the sort order untouched.
            if ( listSettings.getSortOrders() != null ) {
                listSortOrder = new Spinner(context);
                listSortOrder.setAdapter( new ListSortOrderAdapter(context, listSettings.getSortOrders()) );
                listSortOrder.setSelection(listSettings.getSortOrders().indexOf(listSettings.getSortOrder()));

                TextView header = (TextView) inflater.inflate(R.layout.list_header, null, false);
                header.setText(R.string.menu_sort_order);

                mergeAdapter.addView( header );
                mergeAdapter.addView( listSortOrder );
            } else {
                listSortOrder = null;
            }
            // The display option spinner appears only when display types are supplied and this
            // integer resource equals 1.
            Integer parkingUnitsDefaultDisplayType = context.getResources().getInteger(R.integer.value_parking_units_default_display_type);
            if ( listSettings.getDisplayTypes() != null && (parkingUnitsDefaultDisplayType.intValue() == 1) ) {
                listDisplayType = new Spinner(context);
                listDisplayType.setAdapter( new ListDisplayTypeAdapter(context, listSettings.getDisplayTypes()) );
                listDisplayType.setSelection(listSettings.getDisplayTypes().indexOf(listSettings.getDisplayOption()));

                TextView header = (TextView) inflater.inflate(R.layout.list_header, null, false);
                header.setText(R.string.menu_display_type);

                mergeAdapter.addView( header );
                mergeAdapter.addView( listDisplayType );
            } else {
                listDisplayType = null;
            }
        } else {
            listSortOrder = null;
            listDisplayType = null;
        }

        // The filter header carries the clear button that is wired up after the adapter is set.
        ViewGroup filterHeader = (ViewGroup) inflater.inflate(R.layout.filter_header, null);

        ImageButton clearFilterButton = (ImageButton) filterHeader.findViewById(R.id.filter_clear);

        TextView headerView = (TextView) filterHeader.findViewById(android.R.id.text1);
        headerView.setText(R.string.menu_filter);

        mergeAdapter.addView( filterHeader );
        mergeAdapter.addAdapter( featureAdapter );

        TextView restrictionsHeader = (TextView) inflater.inflate(R.layout.list_header, null, false);
        restrictionsHeader.setText(R.string.label_restrictions);
        mergeAdapter.addView( restrictionsHeader );

        // Each restriction bar receives its stored preference as the last configure argument,
        // defaulting to 0 when the key is absent.
        SharedPreferences restMyCarPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        final RestrictionBar restrictionBarWidth = new RestrictionBar(context);
        ViewGroup restBarHeaderWidth = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);

        TextView titleWidth = (TextView) restBarHeaderWidth.findViewById(android.R.id.text1);
        TextView descWidth = (TextView) restBarHeaderWidth.findViewById(android.R.id.text2);

        titleWidth.setText(R.string.label_restriction_width);
        restrictionBarWidth.setLabelResourceId(R.string.value_restriction_width);
        restrictionBarWidth.setLabelView(descWidth);
        restrictionBarWidth.configure(300, 5, 100, restMyCarPrefs.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH, 0));

        mergeAdapter.addView( restBarHeaderWidth );
        mergeAdapter.addView(restrictionBarWidth);

        final RestrictionBar restrictionBarHeight = new RestrictionBar(context);
        ViewGroup restBarHeaderHeight = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);

        TextView titleHeight = (TextView) restBarHeaderHeight.findViewById(android.R.id.text1);
        TextView descHeight = (TextView) restBarHeaderHeight.findViewById(android.R.id.text2);

        titleHeight.setText(R.string.label_restriction_height);
        restrictionBarHeight.setLabelResourceId(R.string.value_restriction_height);
        restrictionBarHeight.setLabelView(descHeight);
        restrictionBarHeight.configure(300, 5, 100, restMyCarPrefs.getInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, 0));

        mergeAdapter.addView( restBarHeaderHeight );
        mergeAdapter.addView(restrictionBarHeight);

        final RestrictionBar restrictionBarLength = new RestrictionBar(context);
        ViewGroup restBarHeaderLength = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);

        TextView titleLength = (TextView) restBarHeaderLength.findViewById(android.R.id.text1);
        TextView descLength = (TextView) restBarHeaderLength.findViewById(android.R.id.text2);

        titleLength.setText(R.string.label_restriction_length);
        restrictionBarLength.setLabelResourceId(R.string.value_restriction_length);
        restrictionBarLength.setLabelView(descLength);
        restrictionBarLength.configure(600, 5, 100, restMyCarPrefs.getInt(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH, 0));

        mergeAdapter.addView( restBarHeaderLength );
        mergeAdapter.addView(restrictionBarLength);

        final RestrictionBar restrictionBarWeight = new RestrictionBar(context);
        ViewGroup restBarHeaderWeight = (ViewGroup) inflater.inflate(R.layout.restriction_header, null);

        TextView titleWeight = (TextView) restBarHeaderWeight.findViewById(android.R.id.text1);
        TextView descWeight = (TextView) restBarHeaderWeight.findViewById(android.R.id.text2);

        titleWeight.setText(R.string.label_restriction_weight);
        restrictionBarWeight.setLabelResourceId(R.string.value_restriction_weight);
        restrictionBarWeight.setLabelView(descWeight);
        restrictionBarWeight.configure(4000, 50, 1000, restMyCarPrefs.getInt(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT, 0));

        mergeAdapter.addView( restBarHeaderWeight );
        mergeAdapter.addView(restrictionBarWeight);

        // The adapter is set only after every section has been added, so the positions scanned
        // below are final.
        filterList.setAdapter( mergeAdapter );

        clearFilterButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every merged position and unchecks only feature rows. Resetting the bars
                // to 0 makes the OK handler remove their preference keys; nothing is written until
                // OK.
                for (int i=0; i<mergeAdapter.getCount(); i++) {
                    Object item = mergeAdapter.getItem(i);
                    if (item instanceof ParkingUnitFeature) {
                        filterList.setItemChecked(i, false);
                    }
                }
                restrictionBarWidth.setProgress(0);
                restrictionBarHeight.setProgress(0);
                restrictionBarLength.setProgress(0);
                restrictionBarWeight.setProgress(0);
            }
        } );

        // This set is read from preferences to preselect rows, then mutated in the OK handler and
        // written back, so features not listed in the dialog keep their stored state.
        final Set<ParkingUnitFeature> features = MyPreferencesFragment.getFilterFeatures( context );
        for (int i=0; i<mergeAdapter.getCount(); i++) {
            Object item = mergeAdapter.getItem(i);
            if (item instanceof ParkingUnitFeature) {
                if ( features.contains(item) ) {
                    filterList.setItemChecked(i, true);
                } else {
                    filterList.setItemChecked(i, false);
                }
            }
        }

        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The checked positions can hold entries whose value is false for rows that were
                // unchecked, which is why valueAt is tested to remove a feature as well as to add
                // one.
                SparseBooleanArray checkedItemPositions = filterList.getCheckedItemPositions();
                for (int i=0; i<checkedItemPositions.size(); i++) {
                    // keyAt yields a list position; mapping it through the merge adapter skips
                    // headers, spinners and bars, which are not ParkingUnitFeature items.
                    final Object item = mergeAdapter.getItem(checkedItemPositions.keyAt(i));
                    if (item instanceof ParkingUnitFeature) {
                        if (checkedItemPositions.valueAt(i)) {
                            features.add( (ParkingUnitFeature) item);
                        } else {
                            features.remove(item);
                        }
                    }
                }

                // Saves the feature set before the other settings so the filter is stored even if
                // no map or list options apply.
                MyPreferencesFragment.setFilterFeatures( context, features );

                if (settings instanceof MapSettings) {
                    MapSettings mapSettings = (MapSettings) settings;
                    if ( mapTrafficInfo != null ) {
                        mapSettings.setTrafficInfo( mapTrafficInfo.isChecked() );
                    }
                    if ( mapDisplayType != null ) {
                        // The selected spinner item is cast to Integer and stored as the map
                        // display type.
                        mapSettings.setDisplayType( (Integer) mapDisplayType.getSelectedItem());
                    }
                }
                if (settings instanceof ListSettings) {
                    ListSettings listSettings = (ListSettings) settings;
                    if ( listSettings.getSortOrders() != null && listSortOrder != null) {
                        // Runs only when the spinner was created, which already required sort
                        // orders to be non-null.
                        listSettings.setSortOrder(( ParkingContentProvider.SortOption) listSortOrder.getSelectedItem());
                    }
                    if ( listSettings.getDisplayTypes() != null && listDisplayType != null) {
                        listSettings.setDisplayOption(( ParkingContentProvider.DisplayOption) listDisplayType.getSelectedItem());
                    }
                }

                // Restriction values go into the same default preferences they were read from.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( context ).edit();

                // Stores progress multiplied by the bar's step size: if getStepSize returns 5,
                // progress 4 is stored as 20. A progress of 0 removes the key, so no width
                // restriction is stored.
                if ( restrictionBarWidth.getProgress() > 0 ) {
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH, restrictionBarWidth.getProgress()*restrictionBarWidth.getStepSize());
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_WIDTH);
                }

                // Height follows the same rule as width: progress times step size, or the key
                // removed at 0.
                if ( restrictionBarHeight.getProgress() > 0 ) {
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT, restrictionBarHeight.getProgress()*restrictionBarHeight.getStepSize());
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_HEIGHT);
                }

                // Length follows the same rule: progress times step size, or the key removed at 0.
                if ( restrictionBarLength.getProgress() > 0 ) {
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH, restrictionBarLength.getProgress()*restrictionBarLength.getStepSize());
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_LENGTH);
                }

                // Weight follows the same rule: progress times step size, or the key removed at 0.
                if ( restrictionBarWeight.getProgress() > 0 ) {
                    editor.putInt(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT, restrictionBarWeight.getProgress()*restrictionBarWeight.getStepSize());
                } else {
                    editor.remove(MyPreferencesFragment.PREF_KEY_FILTER_WEIGHT);
                }

                // commit writes synchronously, so the restriction values are on disk before the
                // dialog closes.
                editor.commit();

                dialog.dismiss();
            }
        });

        // show() both creates and displays the dialog, so callers receive one that is already
        // visible.
        return dialogBuilder.show();
    }

}
