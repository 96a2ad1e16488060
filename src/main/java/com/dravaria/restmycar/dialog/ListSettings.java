/*
 * Holds a list screen's offered display types and sort orders and its chosen ones as plain mutable
 * fields. Nothing ties a chosen value to its list, so a caller may set a choice that the matching
 * list does not contain, or set one while that list is null.
 */
package com.dravaria.restmycar.dialog;

import com.dravaria.restmycar.data.ParkingContentProvider;

import java.util.List;

/**
 * The choices of a list screen: the display types and sort orders it offers (null when it offers
 * none) and the chosen ones.
 */
public class ListSettings implements Settings {

	/**
	 * Stored as passed, not copied, so later changes to the caller's list show through the getter.
	 * The sort-order list behaves the same way.
	 */
	private List<ParkingContentProvider.DisplayOption> displayTypes;
	private List<ParkingContentProvider.SortOption> sortOrders;
	private ParkingContentProvider.DisplayOption displayOption;
	private ParkingContentProvider.SortOption sortOrder;

	public List<ParkingContentProvider.DisplayOption> getDisplayTypes() {
		return displayTypes;
	}

	public void setDisplayTypes(List<ParkingContentProvider.DisplayOption> displayTypes) {
		this.displayTypes = displayTypes;
	}

	public List<ParkingContentProvider.SortOption> getSortOrders() {
		return sortOrders;
	}

	public void setSortOrders(List<ParkingContentProvider.SortOption> sortOrders) {
		this.sortOrders = sortOrders;
	}

	public ParkingContentProvider.DisplayOption getDisplayOption() {
		return displayOption;
	}

	public void setDisplayOption(ParkingContentProvider.DisplayOption displayOption) {
		this.displayOption = displayOption;
	}

	public ParkingContentProvider.SortOption getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(ParkingContentProvider.SortOption sortOrder) {
		this.sortOrder = sortOrder;
	}
}
