package com.dravaria.restmycar.data;

import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;

import java.util.Date;

/**
 * Where the car was parked, with the driver's note, the time and an optional photo.
 */
public class CarLocationInfo {

	private Location location;
	private String message;
	private Date creationDate;
	private Bitmap picture;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Bitmap getPicture() {
		return picture;
	}

	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}

	/**
	 * @return true when there is neither a note nor a photo to show
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(message) && picture == null;
	}
}
