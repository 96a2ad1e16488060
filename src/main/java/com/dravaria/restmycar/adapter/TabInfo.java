/*
 * Describes one navigation drawer entry: its title, icon, type and optional counter, plus either a
 * fragment class with arguments or an intent to open. Each constructor sets at most one of these
 * two targets. The setters let the drawer change the title, icon, count, type and target later.
 */
package com.dravaria.restmycar.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dravaria.restmycar.Constants;

public class TabInfo {
	/**
	 * Hidden has no layout of its own in TabDrawerAdapter, which draws it with the header layout.
	 */
	public static enum DrawerItemType {Header, Tab, System, Hidden}

	private Constants.TabId tabId;
	private CharSequence title;
	private int iconResourceId;
	private Class<? extends Fragment> fragmentClass;
	private Bundle args;
	private DrawerItemType type;
	/**
	 * -1 stands for no count; the drawer shows the counter only when the count is above zero.
	 */
	private long count = -1;
	private Intent intent;

	/**
	 * Constructor for an item backed by an intent
	 * 
	 * @param id
	 * @param title
	 * @param iconResourceId
	 * @param intent
	 * @param type
	 */
	public TabInfo(Constants.TabId id, CharSequence title, int iconResourceId, Intent intent, DrawerItemType type) {
		// Intent-backed items keep fragmentClass and args null.
		this.tabId = id;
		this.title = title;
		this.intent = intent;
		this.iconResourceId = iconResourceId;
		this.type = type;	}

	/**
	 * Header entries carry only a title: the id is null, the icon 0 and the count -1.
	 */
	public TabInfo(String title) {
		super();
		this.title = title;
		this.type = DrawerItemType.Header;
	}

	/**
	 * Constructor for a tab item
	 * 
	 * @param id
	 * @param title
	 * @param iconResourceId
	 * @param fragmentClass
	 * @param args
	 */
	public TabInfo(Constants.TabId id, CharSequence title, int iconResourceId, Class<? extends Fragment> fragmentClass, Bundle args) {
		// Items built this way are always of type Tab.
		this(id, title, iconResourceId, fragmentClass, args, DrawerItemType.Tab);
	}
	/**
	 * Full constructor
	 * 
	 * @param id
	 * @param title
	 * @param iconResourceId
	 * @param fragmentClass
	 * @param args
	 * @param type
	 */
	public TabInfo(Constants.TabId id, CharSequence title, int iconResourceId, Class<? extends Fragment> fragmentClass, Bundle args, DrawerItemType type) {
		this.tabId = id;
		this.title = title;
		this.fragmentClass = fragmentClass;
		this.iconResourceId = iconResourceId;
		this.args = args;
		this.type = type;
	}

	public Constants.TabId getTabId() {
		return tabId;
	}

	public void setTabId(Constants.TabId tabId) {
		this.tabId = tabId;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public int getIconResourceId() {
		return iconResourceId;
	}

	public void setIconResourceId(int iconResourceId) {
		this.iconResourceId = iconResourceId;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class<? extends Fragment> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public Bundle getArgs() {
		return args;
	}

	public DrawerItemType getType() {
		return type;
	}

	public void setType(DrawerItemType type) {
		this.type = type;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

}
