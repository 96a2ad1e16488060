/*
 * The manager and its click-listener proxy are built in onCreate, so addPreferencesFromResource
 * and findPreference need onCreate to have run first. Each resource is inflated with the current
 * screen as its root, and the screen is bound to the list once both exist, whether the view or the
 * preferences come first. The manager's tree clicks reach onPreferenceTreeClick through the proxy,
 * and the fragment's stop and destroy are passed on to the manager.
 */
package android.support.v4.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Replacement for the support-library PreferenceFragment that no registry serves, written from
 * the app's calls: an android.support.v4.app.Fragment that shows android.preference preferences
 * as a ListView. The framework's PreferenceManager does the inflating, the storing and the clicks;
 * the members it needs for that are hidden API, reached by reflection.
 */
public class PreferenceFragment extends Fragment {
	private static final int FIRST_REQUEST_CODE = 100;

	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			constructor.setAccessible(true);
			preferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
			Class<?> listenerClass = Class.forName(PreferenceManager.class.getName() + "$OnPreferenceTreeClickListener");
			Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[] { listenerClass }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					if ("onPreferenceTreeClick".equals(method.getName())) {
						return onPreferenceTreeClick((PreferenceScreen) args[0], (Preference) args[1]);
					} else if ("equals".equals(method.getName())) {
						return proxy == args[0];
					} else if ("hashCode".equals(method.getName())) {
						return System.identityHashCode(proxy);
					}
					return "PreferenceTreeClickListener";
				}
			});
			callManager("setOnPreferenceTreeClickListener", new Class<?>[] { listenerClass }, listener);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("PreferenceManager cannot be made", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(getActivity());
		list.setId(android.R.id.list);
		bindPreferences();
		return list;
	}

	@Override
	public void onDestroyView() {
		list = null;
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		callManager("dispatchActivityStop", new Class<?>[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		callManager("dispatchActivityDestroy", new Class<?>[0]);
	}

	public void addPreferencesFromResource(int preferencesResId) {
		PreferenceScreen screen = (PreferenceScreen) callManager("inflateFromResource",
				new Class<?>[] { Context.class, int.class, PreferenceScreen.class }, getActivity(), preferencesResId, preferenceScreen);
		callManager("setPreferences", new Class<?>[] { PreferenceScreen.class }, screen);
		preferenceScreen = screen;
		bindPreferences();
	}

	public PreferenceScreen getPreferenceScreen() {
		return preferenceScreen;
	}

	public Preference findPreference(CharSequence key) {
		return preferenceManager.findPreference(key);
	}

	/**
	 * Called for a click on a preference that its own click handling left; true when handled.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}

	private void bindPreferences() {
		if (list != null && preferenceScreen != null) {
			preferenceScreen.bind(list);
		}
	}

	private Object callManager(String name, Class<?>[] types, Object... args) {
		try {
			Method method = PreferenceManager.class.getDeclaredMethod(name, types);
			method.setAccessible(true);
			return method.invoke(preferenceManager, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(name, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
