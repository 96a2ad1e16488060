package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.CarLocationInfo;

import java.util.Date;

/**
 * Park my car: with no car parked, parks it at the current location with a note and an optional
 * photo; with the car parked, shows its note, time and photo and unparks it. Either way the map
 * it was opened from comes back, and shows the car from its stored location.
 */
public class FindMyCarFragment extends BaseFragment implements View.OnClickListener {
	private static final int REQUEST_PHOTO = 1;

	/** The camera's thumbnail to park with; the fragment is retained, so it survives a rotation. */
	private Bitmap picture;

	private TextView time;
	private EditText message;
	private ImageView pictureView;
	private Button photo;
	private Button park;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.tab_find_my_car, container, false);
		time = (TextView) view.findViewById(R.id.find_my_car_time);
		message = (EditText) view.findViewById(R.id.find_my_car_message);
		pictureView = (ImageView) view.findViewById(R.id.find_my_car_picture);
		photo = (Button) view.findViewById(R.id.find_my_car_photo);
		park = (Button) view.findViewById(R.id.find_my_car_park);
		photo.setOnClickListener(this);
		park.setOnClickListener(this);

		final boolean parked = isParked();
		if (parked) {
			final CarLocationInfo info = ParkingApplication.getInstance().getCarLocationInfo();
			time.setText(getString(R.string.label_parked_at, DateUtils.formatDateTime(getActivity(), info.getCreationDate().getTime(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)));
			message.setText(info.getMessage());
			pictureView.setImageBitmap(info.getPicture());
		} else {
			pictureView.setImageBitmap(picture);
		}
		time.setVisibility(parked ? View.VISIBLE : View.GONE);
		message.setEnabled(!parked);
		photo.setVisibility(parked ? View.GONE : View.VISIBLE);
		park.setText(parked ? R.string.menu_unpark_my_car : R.string.menu_park_my_car);
		return view;
	}

	@Override
	public String getTitle() {
		return getString(isParked() ? R.string.menu_park_details : R.string.menu_park_my_car);
	}

	private boolean isParked() {
		return ParkingApplication.getInstance().getCarLocation() != null;
	}

	@Override
	public void onClick(View v) {
		if (v == photo) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
			return;
		}
		if (isParked()) {
			ParkingApplication.getInstance().unparkMyCar();
		} else {
			final Location location = getCurrentLocation();
			if (location == null) {
				Toast.makeText(getActivity(), R.string.message_no_current_location, Toast.LENGTH_LONG).show();
				return;
			}
			final CarLocationInfo info = new CarLocationInfo();
			info.setLocation(location);
			info.setMessage(message.getText().toString());
			info.setCreationDate(new Date());
			info.setPicture(picture);
			ParkingApplication.getInstance().parkMyCar(info);
			picture = null;
		}
		getFragmentManager().popBackStack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera app hands back a thumbnail in the "data" extra.
		if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			picture = (Bitmap) data.getExtras().get("data");
			pictureView.setImageBitmap(picture);
		}
	}
}
