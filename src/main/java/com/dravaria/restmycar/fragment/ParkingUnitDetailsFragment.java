/*
 * Shows the details of one parking unit and lets the user act on it. The unit comes from the
 * arguments' BaseColumns._ID, or, when no id is known, from the first unit of an alphabetical
 * query that is also given the current location. The chain is updateView() to setParkingUnit(unit)
 * to updateView(unit), which reads the content helper, stores the unit and its id, and fills the
 * layout. Synchronization callbacks re-read the unit and hide the loading screen. Menu items and
 * clicks start favorite toggling, location, routing, reservation and contact intents. onCreateView
 * must bind the views before any render, because rendering dereferences getView() and the contact
 * fields without checks.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollView;
import com.dravaria.restmycar.Config;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.Feature;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * The inherited parkingUnit field and the unitId field are kept in step by setParkingUnit.
 */
public class ParkingUnitDetailsFragment extends BaseUnitFragment implements View.OnClickListener, SynchronizationListener {
	protected TextView tfEmail;
	protected TextView tfWeb;
	protected TextView tfPhone;
	protected CheckBox checkMark;
	protected ImageView logo;
	protected PullToZoomScrollView scrollView;
	/**
	 * A negative value means no unit is chosen, and updateView() then falls back to querying for
	 * the first unit.
	 */
	protected long unitId = -1;

	// fades in the action bar background while the header scrolls out of sight
	protected PullToZoomScrollView.OnScrollViewChangedListener mOnScrollChangedListener = new PullToZoomScrollView.OnScrollViewChangedListener() {
		@Override
		public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
			// The action bar fades in over the scroll distance from header height down to action
			// bar height. Example: a 600 px header and a 150 px bar give a range of 450, so top
			// 225 gives alpha 0.5, top 900 is clamped to 1.0 and a negative top gives 0.
			final int range = getView().findViewById(R.id.scroll_header).getHeight()
					- getActionBarActivity().getSupportActionBar().getHeight();
			final float alpha = (float) Math.min(Math.max(top, 0), range) / range;
			// The alpha is applied only when the hosting activity reports a translucent action
			// bar; otherwise the bar keeps its own background.
			if (getBaseActivity() != null && getBaseActivity().isActionbarTranslucent()) {
				getBaseActivity().setActionbarBackgroundAlpha(alpha);
				getBaseActivity().setActionbarBackgroundBaseAlpha(alpha);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment's
		// menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.tab_parking_unit_details, container, false);

		// get views
		checkMark = (CheckBox) view.findViewById(R.id.check_mark);
		tfPhone = (TextView) view.findViewById(R.id.tv_phone);
		tfEmail = (TextView) view.findViewById(R.id.tv_email);
		tfWeb = (TextView) view.findViewById(R.id.tv_website);
		logo = (ImageView) view.findViewById(R.id.iv_logo);
		scrollView = (PullToZoomScrollView) view.findViewById(R.id.scroll);

		scrollView.setOnScrollListener(mOnScrollChangedListener);



		// Some layout variants may lack these buttons, so each lookup is null-checked before a
		// listener is attached.
		if (view.findViewById(R.id.cmd_location) != null) {
			view.findViewById(R.id.cmd_location).setOnClickListener(this);
		}
		if (view.findViewById(R.id.cmd_route) != null) {
			view.findViewById(R.id.cmd_route).setOnClickListener(this);
		}
		return view;
	}

	public ParkingUnit getParkingUnit() {
		return parkingUnit;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// toggle the favorite state via the check mark
		if (checkMark != null)
			checkMark.setOnClickListener(this);

		// take the unit from the arguments if none is known yet

		if (unitId < 0 && getArguments() != null) {
			// If the unit id is already set, or there are no arguments, the else branch renders
			// from the current id instead.
			setData(getArguments());
		} else {
			updateView();
		}
	}

	@Override
	public void setData(Bundle data) {
		if (data != null) {
			// A bundle without _ID yields -1, so updateView() shows the first unit of the fallback
			// query rather than a specific one.
			unitId = data.getLong(BaseColumns._ID, -1);
		}
		updateView();
		// The view is refreshed before the superclass receives the same bundle.
		super.setData(data);
	}


	/**
	 * Stores the unit and renders it at once. The view hierarchy must already exist, because
	 * updateView(unit) uses getView() directly.
	 */
	public void setParkingUnit(ParkingUnit unit) {
		parkingUnit = unit;
		if (unit != null) {
			unitId = unit.getId();
			updateView(unit);
			// When the synchronization delegate reports that a details update applies to this
			// unit, the loading screen is shown; onUnitUpdated hides it again.
			if (SynchronizationServiceDelegate.checkParkingUnitDetailsUpdating(unit, getActivity()))
			{
				MyLog.v("Fetching newest details for unit " + unit.getId());
				showLoadingScreen();
			}
		} else {
			// A null unit resets the id but leaves the previously rendered views and the
			// parkingUnit field as null, so later menu preparation hides the unit-specific items.
			unitId = -1;
		}
	}

	// call backs of synchronization service
	@Override
	public void onUnitUpdated(int resultState, long unitId) {
		// Only a result state of Activity.RESULT_OK re-reads the unit; any other state just hides
		// the loading screen.
		if (resultState == Activity.RESULT_OK) {
			// The parameter unitId shadows the field; it is compared with the id of the currently
			// shown unit, which must be non-null here.
			if (unitId == parkingUnit.getId()) {
				// re-read unit from database
				parkingUnit = ContentHelper.getParkingUnit(unitId, getActivity());
				updateView(parkingUnit);
			} else {
				MyLog.w("Unit ids of syncservice did not match, old request:" + unitId +
						"!=" + parkingUnit.getId()
				);
			}
		}
		// Runs for every result state, so a failed or mismatched update still removes the loading
		// screen.
		hideLoadingScreen();
	}

	@Override
	public void onUnitsUpdated(int resultState) {

	}

	@Override
	public void onUnitsUpdated(int resultState, List<Long> unitIds) {

	}

	@Override
	public void onAdvertismentUpdated(int state, AdvertismentInfo advertismentInfo) {

		// Same rule as onUnitUpdated; other states are ignored.
		if (state != Activity.RESULT_OK) {
			return;
		}


		// The advertisement is refreshed only when a unit is shown and its id is in the
		// advertisement's unit id list.
		if (parkingUnit != null && Util.containsSQLLongs(parkingUnit.getId(), advertismentInfo.getParkingUnitIds())) {
			// The second argument is passed as false to the activity's advertisement update.
			getBaseActivity().updateAdvertisment(parkingUnit, false);
		}
	}

	@Override
	public void onRegistrationSent(int resultState, UserData userData) {
	}


	/**
	 * Either re-reads the unit by id or, when none is set, asks for at most one unit sorted
	 * alphabetically and shows it. If the query returns an empty list, nothing is rendered and
	 * unitId stays negative.
	 */
	protected void updateView() {
		if (unitId >= 0) {
			setParkingUnit(ContentHelper.getParkingUnit(unitId, getActivity()));
		} else {
			List<ParkingUnit> units = ContentHelper.getParkingUnits(
					getActivity(),
					null,
					null,
					1,
					ParkingContentProvider.SortOption.Alphabet,
					getCurrentLocation());

			if (!units.isEmpty()) {
				setParkingUnit(units.get(0));
			}

		}


	}

	/**
	 * Fills every section of the details layout from the unit. Each section is shown or hidden
	 * according to whether its data is present, so re-rendering with another unit leaves no stale
	 * sections visible.
	 */
	protected void updateView(ParkingUnit unit) {

		// Logo
		boolean isNullImage = TextUtils.isEmpty(unit.getImageUrl());
		// The resource holds a comma-separated list of URL fragments. A URL containing any one of
		// them counts as having no image; for instance, if the list held two fragments and the URL
		// contained the second, the placeholder logo is used.
		if (!isNullImage) {
			final TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
			splitter.setString(getString(R.string.value_parking_unit_image_na));
			for (final String nullImageUrl : splitter) {
				if (unit.getImageUrl().indexOf(nullImageUrl) >= 0) {
					isNullImage = true;
					break;
				}
			}
		}
		if (isNullImage) {
			setParkingUnitLogo(null);
		} else {
			final String url = unit.getImageUrl();
			// The stored URL is relative and is prefixed with the application's server URL.
			// Loading is asynchronous, so the callback may arrive after the fragment is gone,
			// which setParkingUnitLogo guards against.
			ImageLoader.getInstance().loadImage(ParkingApplication.getInstance().getServerUrl() + url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					setParkingUnitLogo(loadedImage);
				}
			});
		}
		// Uses the non-HTML setText overload, so the name is shown as plain text.
		setText(R.id.tv_name, unit.getName());

		// Address
		final StringBuilder address = new StringBuilder();
		if (!TextUtils.isEmpty(unit.getStreet())) {
			address.append(unit.getStreet());
			address.append("<br/>");
		}
		if (!TextUtils.isEmpty(unit.getZip())) {
			address.append(unit.getZip());
			address.append(" ");
		}
		if (!TextUtils.isEmpty(unit.getCity())) {
			address.append(unit.getCity());
		}
		if (!TextUtils.isEmpty(unit.getAddressComment())) {
			if (address.length() > 0) {
				address.append("<br/>");
			}
			// The comment's own HTML is stripped before it is appended, so only the breaks added
			// here are interpreted.
			address.append(Util.stripHtml(unit.getAddressComment()));
		}
		if (!TextUtils.isEmpty(address)) {
			setText(R.id.tv_address, address.toString(), true);
			Util.show(getView().findViewById(R.id.tv_address));
		} else {
			Util.hide(getView().findViewById(R.id.tv_address));
		}

		// Reads the field, not the parameter; every caller assigns parkingUnit to the same
		// unit before calling updateView.
		if (!TextUtils.isEmpty(parkingUnit.getOpeningTimes())) {
			setHtml(R.id.tv_opening_times, parkingUnit.getOpeningTimes());
			Util.show(getView().findViewById(R.id.opening_times));
			Util.show(getView().findViewById(R.id.tv_opening_times));
			Util.show(getView().findViewById(R.id.tv_label_opening_times));
		} else {
			Util.hide(getView().findViewById(R.id.opening_times));
			Util.hide(getView().findViewById(R.id.tv_opening_times));
			Util.hide(getView().findViewById(R.id.tv_label_opening_times));
		}


		// Free and total places
		TextView freeSlot = (TextView) getView().findViewById(R.id.tv_free_places);
		final ImageView freeSlotImageView = (ImageView) getView().findViewById(R.id.iv_free_places);

		final TextView totalSlot = (TextView) getView().findViewById(R.id.tv_total_places);
		final TextView totalLabel = (TextView) getView().findViewById(R.id.tv_total_places_label);


		final ViewGroup equipment = (ViewGroup) getView().findViewById(R.id.equipment_symbols);
		final ViewGroup priceSymbols = (ViewGroup) getView().findViewById(R.id.payment_symbols);

		// Remove previous symbols
		equipment.removeAllViews();
		priceSymbols.removeAllViews();

		final TypedValue out = new TypedValue();
		// Two theme attributes are resolved to text appearance resource ids, which are used below
		// to style the capacity text.
		getActivity().getTheme().resolveAttribute(android.R.attr.textAppearanceSmall, out, true);
		final int customTextStyle = out.resourceId;

		// The id is reset so that capacityTextStyle cannot pick up the first style's id.
		out.resourceId = 0;
		getActivity().getTheme().resolveAttribute(R.attr.textAppearanceDetailsValue, out, true);
		final int capacityTextStyle = out.resourceId;

		// A total capacity of zero suppresses the total-places row entirely.
		final boolean noCapacity = (unit.getCapacityTotal() == 0);
		final CharSequence text = unit.getCapacityDescription();
		// With the traffic-light config, the unit's icon goes into the image view when the layout
		// has one; the text view is then hidden and nulled so later steps skip it. Otherwise, the
		// icon becomes the left drawable of the text.
		if (ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight)) {
			if (freeSlotImageView != null) {
				freeSlotImageView.setImageResource(unit.getParkingIcon());
				Util.hide(freeSlot);
				freeSlot = null;
			} else if (freeSlot != null) {
				freeSlot.setCompoundDrawablesWithIntrinsicBounds(unit.getParkingIcon(), 0, 0, 0);
				setText(freeSlot, text, true);
				Util.show(freeSlot);
			}
		} else if (freeSlot != null) {
			setText(freeSlot, text, true);
			Util.show(freeSlot);
		}

		// When the capacity description equals the unavailable message, both the text and the
		// image are hidden. Otherwise, the small text style is applied and the image is shown.
		if (getText(R.string.message_capacity_unavailable).equals(text)) {
			if (freeSlot != null) {
				freeSlot.setTextAppearance(getActivity(), capacityTextStyle);
				Util.hide(freeSlot);
			}
			Util.hide(freeSlotImageView);
		} else {
			if (freeSlot != null) {
				freeSlot.setTextAppearance(getActivity(), customTextStyle);
			}
			Util.show(freeSlotImageView);
		}


		// The total is shown when the status is set and is not "open", or the traffic-light config
		// is on, or no actual capacity is reported, and only if the total is nonzero. Example:
		// status "open", no traffic light, actual 12 and total 200 hide it; actual 0 shows "200".
		if (((unit.getStatus() != null && !"open".equals(unit.getStatus()))
				|| ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight) || unit.getCapacityActual() <= 0)
				&& !noCapacity) {
			if (totalSlot != null) {
				totalSlot.setText(Integer.toString(unit.getCapacityTotal()));
			}

			Util.show(totalSlot);
			Util.show(totalLabel);
		} else {
			Util.hide(totalSlot);
			Util.hide(totalLabel);
		}

		// Prices
		if (!TextUtils.isEmpty(unit.getRates())) {
			setHtml(R.id.tv_prices, unit.getRates());
			Util.show(getView().findViewById(R.id.prices));
			Util.show(getView().findViewById(R.id.tv_prices));
			Util.show(getView().findViewById(R.id.tv_label_prices));
		} else {
			Util.hide(getView().findViewById(R.id.prices));
			Util.hide(getView().findViewById(R.id.tv_prices));
			Util.hide(getView().findViewById(R.id.tv_label_prices));
		}

		// Description
		if (!TextUtils.isEmpty(unit.getDescription())) {
			setHtml(R.id.tv_description, unit.getDescription());
			Util.show(getView().findViewById(R.id.description));
			Util.show(getView().findViewById(R.id.tv_description));
			Util.show(getView().findViewById(R.id.tv_label_description));
		} else {
			Util.hide(getView().findViewById(R.id.description));
			Util.hide(getView().findViewById(R.id.tv_description));
			Util.hide(getView().findViewById(R.id.tv_label_description));
		}

		// Dimensions
		boolean visible = false;
		// Width, height and length are divided by 100 and weight by 1000 before formatting. For
		// example, a width of 210 is passed as 2.1. Any shown restriction sets visible, which
		// controls the shared heading.
		if (unit.getRestrictionWidth() > 0) {
			visible = true;
			setText(R.id.tv_restriction_width, getString(R.string.label_restriction_width) + ": " +
					getString(R.string.value_restriction_width, ((float) unit.getRestrictionWidth()) / 100));
			Util.show(getView().findViewById(R.id.tv_restriction_width));
		} else {
			Util.hide(getView().findViewById(R.id.tv_restriction_width));
		}
		if (unit.getRestrictionHeight() > 0) {
			visible = true;
			setText(R.id.tv_restriction_height, getString(R.string.label_restriction_height) + ": " +
					getString(R.string.value_restriction_height, ((float) unit.getRestrictionHeight()) / 100));
			Util.show(getView().findViewById(R.id.tv_restriction_height));
		} else {
			Util.hide(getView().findViewById(R.id.tv_restriction_height));
		}
		if (unit.getRestrictionLength() > 0) {
			visible = true;
			setText(R.id.tv_restriction_length, getString(R.string.label_restriction_length) + ": " +
					getString(R.string.value_restriction_length, ((float) unit.getRestrictionLength()) / 100));
			Util.show(getView().findViewById(R.id.tv_restriction_length));
		} else {
			Util.hide(getView().findViewById(R.id.tv_restriction_length));
		}
		if (unit.getRestrictionWeight() > 0) {
			visible = true;
			setText(R.id.tv_restriction_weight, getString(R.string.label_restriction_weight) + ": " +
					getString(R.string.value_restriction_weight, ((float) unit.getRestrictionWeight()) / 1000));
			Util.show(getView().findViewById(R.id.tv_restriction_weight));
		} else {
			Util.hide(getView().findViewById(R.id.tv_restriction_weight));
		}
		if (visible) {
			Util.show(getView().findViewById(R.id.tv_label_restrictions));
		} else {
			Util.hide(getView().findViewById(R.id.tv_label_restrictions));
		}


		MyLog.d("Showing unit " + unit.getId() + " with " + unit.getFeatures());
		// Each equipment feature gets a symbol-and-label view. Payment features get a symbol-only
		// view, and the payment container's visibility is not changed here.
		for (ParkingUnitFeature f : unit.getFeatures()) {
			equipment.addView(createSymbolView(equipment, f));
		}

		for (ParkingUnitFeature f : unit.getPaymentFeatures()) {
			priceSymbols.addView(createPaymentView(priceSymbols, f));
		}
		if (equipment.getChildCount() > 0) {
			Util.show(getView().findViewById(R.id.tv_label_equipment));
			Util.show(equipment);
		} else {
			Util.hide(getView().findViewById(R.id.tv_label_equipment));
			Util.hide(equipment);
		}

		// The contact heading is hidden only when phone, website and email are all empty.
		if (getView() != null) {
			if (TextUtils.isEmpty(unit.getPhone()) &&
					TextUtils.isEmpty(unit.getWebsite()) &&
					TextUtils.isEmpty(unit.getEmail())) {
				getView().findViewById(R.id.tv_label_contact).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.tv_label_contact).setVisibility(View.VISIBLE);
			}
		}

		if (TextUtils.isEmpty(unit.getPhone())) {
			tfPhone.setVisibility(View.GONE);
		} else {
			tfPhone.setText(unit.getPhone());
			tfPhone.setVisibility(View.VISIBLE);
		}


		if (TextUtils.isEmpty(unit.getWebsite())) {
			tfWeb.setVisibility(View.GONE);
		} else {
			tfWeb.setText(unit.getWebsite());
			tfWeb.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(unit.getEmail())) {
			tfEmail.setVisibility(View.GONE);
		} else {
			tfEmail.setText(unit.getEmail());
			tfEmail.setVisibility(View.VISIBLE);
		}

		// Listeners are set on every render. They read parkingUnit at click time, so they always
		// act on the unit currently shown.
		tfWeb.setOnClickListener(this);
		// the phone number is only clickable if the device supports phone calls
		if (ParkingApplication.getInstance().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			tfPhone.setOnClickListener(this);
		}
		tfEmail.setOnClickListener(this);

		// Invalidating the menu afterwards makes onPrepareOptionsMenu re-evaluate the mark,
		// unmark, reserve and contract items for this unit.
		if (checkMark != null)
			checkMark.setChecked(unit.isFavorite());

		getActionBarActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Creates a view with the symbol and label for the given feature.
	 *
	 * @param parent  Parent view of new widget, not null
	 * @param feature Feature to show, not null
	 * @return View instance, never null
	 */
	protected View createSymbolView(ViewGroup parent, ParkingUnitFeature feature) {
		// The view is inflated against the parent for its layout parameters but not attached; the
		// caller adds it.
		final TextView symbolView = (TextView) getActivity().getLayoutInflater().inflate(R.layout._symbol_text, parent, false);
		symbolView.setCompoundDrawablesWithIntrinsicBounds(feature.symbolResourceId(), 0, 0, 0);
		symbolView.setText(feature.labelResourceId());
		return symbolView;
	}
	/**
	 * Creates a view with only the symbol for the given payment feature.
	 *
	 * @param parent  Parent view of new widget, not null
	 * @param feature Feature to show, not null
	 * @return View instance, never null
	 */
	protected View createPaymentView(ViewGroup parent, ParkingUnitFeature feature) {
		final TextView symbolView = (TextView) getActivity().getLayoutInflater().inflate(R.layout._symbol_text, parent, false);
		symbolView.setCompoundDrawablesWithIntrinsicBounds(feature.symbolResourceId(), 0, 0, 0);
		return symbolView;
	}

	/**
	 * Called both directly and from the image loader's callback, so it returns early once the
	 * fragment is detached or being removed.
	 */
	private void setParkingUnitLogo(Bitmap bitmap) {
		if (isDetached() || isRemoving()) {
			return;
		}
		if (bitmap == null) {
			// A null bitmap, meaning no usable image URL, shows the bundled placeholder drawable.
			logo.setImageResource(R.drawable.na);
		} else {
			logo.setImageBitmap(bitmap);
		}
	}

	/**
	 * Renders HTML in a WebView rather than a TextView. The content is inserted into a
	 * raw-resource template by replacing {style} with a raw style sheet and {content} with the
	 * text.
	 */
	private void setHtml(int id, CharSequence text) {
		if (getView() == null) {
			return;
		}

		final WebView view = (WebView) getView().findViewById(id);


		// The font size is fixed at 14 for every HTML section, independent of the theme's text
		// appearances.
		view.getSettings().setDefaultFontSize(14);

		// Disables the horizontal scroll bar.
		view.setHorizontalScrollBarEnabled(false);

		// if we have text
		if (!TextUtils.isEmpty(text)) {

			// normalize malformed </ br> tags coming from the input string
			final String content = text.toString().replace("</ br>", "<br/>");
			final String style = Util.loadRawToString(R.raw.parking_unit_style, getActivity());
			final String format = Util.loadRawToString(R.raw.base_template, getActivity());
			final String page = format.replace("{style}", style).replace("{content}", content);

			// load the page into the web view
			view.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);

		} else {

			// otherwise clear the web view by loading empty html
			view.loadDataWithBaseURL("file:///android_asset/", "", "text/html", "UTF-8", null);

		}
	}


	/**
	 * Plain-text shortcut: the text is not interpreted as HTML.
	 */
	private void setText(int id, CharSequence text) {
		setText(id, text, false);
	}

	private void setText(int id, CharSequence text, boolean html) {
		// Returns quietly when the view hierarchy is gone, for example after onDestroyView.
		if (getView() == null) {
			return;
		}
		setText((TextView) getView().findViewById(id), text, html);
	}

	/**
	 * Null or empty text clears the view. With asHtml, the string is parsed through Html.fromHtml,
	 * so tags such as <br/> become line breaks.
	 */
	private void setText(TextView view, CharSequence text, boolean asHtml) {
		if (view == null) {
			return;
		}

		if (!TextUtils.isEmpty(text)) {
			if (asHtml) {
				view.setText(Html.fromHtml(text.toString()));
			} else {
				view.setText(text);
			}
		} else {
			view.setText(null);
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		final MenuItem option_reserve = menu.findItem(R.id.option_reserve);
		if (option_reserve != null) {
			// Reserve is visible only with the OnlineReservation feature, a prebookable unit and a
			// non-empty prebooking URL; otherwise it is hidden, including when no unit is loaded.
			if (ParkingApplication.getInstance().hasFeature(Feature.OnlineReservation) &&
					parkingUnit != null && parkingUnit.isPrebookingable() && !TextUtils.isEmpty(parkingUnit.getPrebookingUrl())) {
				menu.findItem(R.id.option_reserve).setVisible(true);
			} else {
				menu.findItem(R.id.option_reserve).setVisible(false);
			}
		}

		if (menu.findItem(R.id.option_contract_parking) != null) {

			// Contract parking follows the same rule, using the long-term parking flag and URL.
			if (ParkingApplication.getInstance().hasFeature(Feature.OnlineReservation) &&
					parkingUnit != null && parkingUnit.isLongTermParking() && !TextUtils.isEmpty(parkingUnit.getLongTermParkingUrl())) {
				menu.findItem(R.id.option_contract_parking).setVisible(true);
			} else {
				menu.findItem(R.id.option_contract_parking).setVisible(false);
			}
		}
		// Mark and unmark are mutually exclusive by favorite state, and both are hidden when no
		// unit is loaded.
		if (menu.findItem(R.id.option_mark) != null)
			menu.findItem(R.id.option_mark).setVisible(parkingUnit != null && !parkingUnit.isFavorite());

		if (menu.findItem(R.id.option_unmark) != null)
			menu.findItem(R.id.option_unmark).setVisible(parkingUnit != null && parkingUnit.isFavorite());

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.parking_unit_details_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home button pops this fragment off the back stack immediately instead of
			// delegating to the activity.
			getFragmentManager().popBackStackImmediate();
			return true;
		} else if (item.getItemId() == R.id.option_unmark) {
			markToggleUnit();
			return true;
		} else if (item.getItemId() == R.id.option_mark) {
			markToggleUnit();
			return true;
		} else if (item.getItemId() == R.id.option_location) {
			locateUnit(Constants.TabId.UnitDetails);
			return true;
		} else if (item.getItemId() == R.id.option_route) {
			routeUnit();
			return true;
		} else if (item.getItemId() == R.id.option_reserve) {
			reserveUnit();
			return true;
		} else if (item.getItemId() == R.id.option_contract_parking) {
			contractParkingUnit();
			return true;
		} else if(item.getItemId() == R.id.option_refresh){
			// Starts a details refresh and shows the loading screen, which onUnitUpdated later
			// hides. Requires a loaded unit, because parkingUnit is dereferenced.
			SynchronizationServiceDelegate.startParkingUnitDetailsUpdating(parkingUnit, getActivity());
			MyLog.v("Fetching newest details for unit " + parkingUnit.getId());
			showLoadingScreen();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.check_mark) {
			markToggleUnit();
		} else if (v.getId() == R.id.cmd_location) {
			locateUnit(Constants.TabId.UnitDetails);
		} else if(v.getId()==R.id.cmd_route){
			routeUnit();
		} else if(v.getId()==R.id.cmd_reserve){
			reserveUnit();
		} else if (v.getId() == R.id.tv_phone) {
			// Dial uses a tel URI built from parts, so the number is encoded. The website is
			// passed through Util.normalizeUrl before parsing, and email uses a mailto URI for
			// ACTION_SENDTO.
			startContact(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", parkingUnit.getPhone(), null)));
		} else if (v.getId() == R.id.tv_website) {
			startContact(new Intent(Intent.ACTION_VIEW, Uri.parse(Util.normalizeUrl(parkingUnit.getWebsite()))));
		} else if (v.getId() == R.id.tv_email) {
			startContact(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + parkingUnit.getEmail())));
		}

	}

	/** Opens the dialler, browser or mail app on the unit's contact. */
	private void startContact(Intent intent) {
		// ActivityNotFoundException is logged rather than rethrown, so a device with no matching
		// app does not crash.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MyLog.w(e);
		}
	}

	protected void markToggleUnit() {
		// After the activity toggles the unit, the menu and check mark read the favorite state
		// back from parkingUnit, so they reflect whatever the activity left on that object.
		getBaseActivity().markToggleUnit(parkingUnit);
		getActionBarActivity().supportInvalidateOptionsMenu();
		if (checkMark != null)
			checkMark.setChecked(parkingUnit.isFavorite());
	}

	@Override
	public String getTitle() {
		// An empty title is returned for this fragment.
		return "";
	}
}
