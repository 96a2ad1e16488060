package com.dravaria.restmycar.fragment;

import android.os.Bundle;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.data.SearchResult;

/**
 * A screen the activity shows: it names its title, takes data and search results, and knows the
 * tab it was opened from.
 */
public interface FragmentContainer {

	String getTitle();

	void setData(Bundle data);

	/**
	 * @return true when the screen showed the result itself
	 */
	boolean handleSearch(SearchResult searchResult);

	Constants.TabId getParentTabId();

	void setParentTabId(Constants.TabId tabId);
}
