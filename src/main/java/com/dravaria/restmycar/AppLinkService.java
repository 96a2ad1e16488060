/*
 * Runs as an Android service that connects the phone to a car head unit through the SYNC proxy and
 * offers voice and menu commands for finding parking. A command from the menu, a voice command or
 * a soft button is stored as pending and first triggers a vehicle GPS request. The GPS response
 * fills fordLocation, falling back to the best phone fix, and then runs the pending command.
 * Parking units are read through ContentHelper, sorted by distance or name, and either navigated
 * to on the phone or offered as a choice list. HMI status, language and driver distraction
 * callbacks control when the welcome screen, commands and lock screen are sent or withdrawn, using
 * the showWelcome and showCommands flags.
 */
package com.dravaria.restmycar;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.exception.SyncExceptionCause;
import com.ford.syncV4.proxy.SyncProxyALM;
import com.ford.syncV4.proxy.TTSChunkFactory;
import com.ford.syncV4.proxy.rpc.ChangeRegistration;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.Image;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnLanguageChange;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.SoftButton;
import com.ford.syncV4.proxy.rpc.TTSChunk;
import com.ford.syncV4.proxy.rpc.VrHelpItem;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;
import com.ford.syncV4.proxy.rpc.enums.ImageType;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.Result;
import com.ford.syncV4.proxy.rpc.enums.SoftButtonType;
import com.ford.syncV4.proxy.rpc.enums.SpeechCapabilities;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;
import com.ford.syncV4.proxy.rpc.enums.TriggerSource;
import com.ford.syncV4.util.DebugTool;
import com.google.android.gms.location.LocationListener;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class AppLinkService extends BaseAppLinkService implements LocationListener {

	static final String SYNC_NAME = "SYNC";
	
	/**
	 * Yes/no choice sets are registered as this base plus the command key, e.g. 10000 + 3 = 10003
	 * for the nearest-garage fallback and 10000 + 5 = 10005 for the full-list fallback.
	 */
	static final int CHOICE_SET_ID_YES_NO = 10000;
	
	/**
	 * Choice IDs for picks from the unfiltered list start here: with at most five units they run
	 * 10 to 14, and executeCommand subtracts this prefix to get the list index.
	 */
	static final int PREFIX_COMMAND_LISTET_PARKINGUNITS = 10;
	static final int SUBMENUE_LIST_PARKINGUNITS = PREFIX_COMMAND_LISTET_PARKINGUNITS - 1;
	
	/**
	 * Choice IDs for picks from the free-units list start at 50 (50 to 54). The derived 49 is the
	 * threshold in executeCommand: any command ID above it is treated as a pick from the free
	 * list.
	 */
	static final int PREFIX_COMMAND_LISTET_FREE_PARKINGUNITS = 50;
	static final int SUBMENUE_LIST_FREE_PARKINGUNITS = PREFIX_COMMAND_LISTET_FREE_PARKINGUNITS - 1;
	
	/**
	 * One shared choice-set ID for the garage list; the set is deleted before it is created again,
	 * tracked by choiceSetParkingUnits.
	 */
	static final int CHOISE_SET_PARKING_UNITS = 900;
	
	/**
	 * These command IDs double as soft button IDs. All are below 10, so executeCommand always maps
	 * them to list index 0, the nearest matching unit.
	 */
	static final int COMMAND_NAV_FREE_GARAGE = 1;
	static final int COMMAND_NAV_NEXT_GARAGE = 3;
	
	static final int COMMAND_LIST_GARAGE = 5;
	static final int COMMAND_LIST_FREE_GARAGE = 4;

	/**
	 * Row limit for the distance queries; getFavorites allows twice this, ten rows.
	 */
	static final int maxUnitsListet = 5;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no service is
	 * alive.
	 */
	private static AppLinkService _instance;
	
	public static AppLinkService getInstance() {
		return _instance;
	}

	/**
	 * Locale of the head unit's language; getSyncString builds its resources from it.
	 */
	private Locale syncLocale;
	
	/**
	 * Best phone fix from the Google location client, used as fordLocation when no vehicle GPS has
	 * arrived.
	 */
	private Location phoneLocation;

	/**
	 * Built lazily by showWelcomeMessage and set back to null on each locale change, so the labels
	 * are rebuilt in the new language.
	 */
	private Vector<SoftButton> softButtons;

	/**
	 * True while choice set CHOISE_SET_PARKING_UNITS is registered on the head unit. It is checked
	 * before that set is created or deleted.
	 */
	private boolean choiceSetParkingUnits = false;
	
	/**
	 * Correlation ID for proxy requests. Each request takes the current value and then increments
	 * it.
	 */
	private int autoIncCorrId = 0;
	private SyncProxyALM proxy = null;

	private BluetoothAdapter mBtAdapter;	
	
	/**
	 * Command waiting for the GPS response: set by onOnCommand or a custom button press, run by
	 * onGetVehicleDataResponse, and cleared at the end of executeCommand.
	 */
	private Integer currentCommand;
	private TriggerSource currentTriggerSource;
	
	private RestMyCarActivity currentUIActivity;
	private GoogleLocationServiceHandler googleLocationServiceHandler;
	
	/**
	 * Becomes true on the first driver distraction notification. From then on HMI status changes
	 * no longer raise the lock screen themselves; onOnDriverDistraction drives it.
	 */
	private boolean driverdistrationNotif=false;
	private boolean lockscreenUP = false;
	
	/**
	 * showWelcome makes the next HMI_FULL send the welcome screen and commands. showCommands is
	 * true while the commands are not registered: addParkingCommands clears it and
	 * removeParkingCommands sets it.
	 */
	private boolean showWelcome = true;
	private boolean showCommands = true;

	/**
	 * Uses the application context so the started service is not tied to a caller's activity.
	 * Extras of the connect intent are copied so onStartCommand receives a non-null intent.
	 */
	public static void startService(Context context,Intent connectIntent) {
		context = context.getApplicationContext();
		Intent service = new Intent(context, AppLinkService.class);
		if (connectIntent != null) service.putExtras(connectIntent);
		context.startService(service);
	}
	
	/**
	 * Builds the same component intent as startService, so it stops the one running instance.
	 */
	public static void stopService(Context context,Intent connectIntent) {
		context = context.getApplicationContext();
		Intent service = new Intent(context, AppLinkService.class);
		if (connectIntent != null) service.putExtras(connectIntent);
		context.stopService(service);
	}

	

	public RestMyCarActivity getCurrentActivity() {
		return currentUIActivity;
	}
	
	public SyncProxyALM getProxy() {
		return proxy;
	}

	public void setCurrentActivity(RestMyCarActivity currentUIActivity) {
		this.currentUIActivity = currentUIActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Published before anything else so callbacks and activities can reach the service through
		// getInstance.
		_instance = this;

		// Starts with the device locale; onOnHMIStatus later replaces it with the head unit's
		// language.
		setSyncLocale(Util.getLocale(this));
		  
		  
		// set google location service --------------------------------------------------------
		googleLocationServiceHandler = new GoogleLocationServiceHandler(this, this);
		// Location updates arrive in onLocationChanged through this service as listener.
		googleLocationServiceHandler.initLocationClient();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Keeps a new fix only when Util.isBetterLocation prefers it over the stored one; a null
		// fix never replaces it.
		if (location != null && Util.isBetterLocation(location, phoneLocation))
			phoneLocation = location;
	}

	/**
	 * Runs the notification's command immediately, without first requesting vehicle data the way
	 * onOnCommand does.
	 */
	protected void executeCommandAfterLocation(OnCommand notification) throws SyncException {
		executeCommand(notification.getCmdID(),notification.getTriggerSource()
				);
	}

	
	
	/**
	 * Favorites for the preset buttons: units flagged ZFAVORITE = 1 whose occupancy is neither
	 * "high" nor "black".
	 */
	protected List<ParkingUnit> getFavorites() {
		List<String> args = new ArrayList<String>();
		final StringBuilder selection = new StringBuilder().append("ZOCCUPANCY not in (?,?)");
		args.add("high");
		args.add("black");
		selection.append(" and ").append("ZFAVORITE = ?");
		args.add("1");
		// Up to 10 rows (maxUnitsListet * 2) sorted alphabetically, so PRESET_1 to PRESET_9 map to
		// stable positions 0 to 8.
		return ContentHelper.getParkingUnits(this, selection.toString(), args.toArray(new String[0]), maxUnitsListet*2, ParkingContentProvider.SortOption.Alphabet,fordLocation);
	}
	
	
	/**
	 * Sends the app name, the welcome line and three soft buttons whose IDs are command IDs, so a
	 * press arrives in onOnButtonPress as a custom button carrying that ID.
	 */
	protected void showWelcomeMessage() throws SyncException {
		
		// Built once per locale; setSyncLocale clears the vector to force a rebuild with
		// translated labels.
		if (softButtons == null) {
			Image imageN = new Image();
			imageN.setImageType(ImageType.STATIC);
			imageN.setValue("AF");
			Image imageL = new Image();
			imageL.setImageType(ImageType.STATIC);
			imageL.setValue("4F");
			softButtons = new Vector<SoftButton>();
			SoftButton navFreeButton = new SoftButton();
			navFreeButton.setText(getSyncString(R.string.ford_sync_soft_nav_free));
			navFreeButton.setSoftButtonID(COMMAND_NAV_FREE_GARAGE);
			navFreeButton.setType(SoftButtonType.SBT_BOTH);
			navFreeButton.setIsHighlighted(false);
			navFreeButton.setImage(imageN);
			softButtons.add(navFreeButton);
			SoftButton navNextButton = new SoftButton();
			navNextButton.setText(getSyncString(R.string.ford_sync_soft_nav_next));
			navNextButton.setSoftButtonID(COMMAND_NAV_NEXT_GARAGE);
			navNextButton.setType(SoftButtonType.SBT_BOTH);
			navNextButton.setImage(imageN);
			navNextButton.setIsHighlighted(false);
			softButtons.add(navNextButton);
			SoftButton listFreeButton = new SoftButton();
			listFreeButton.setText(getSyncString(R.string.ford_sync_soft_list_free));
			listFreeButton.setSoftButtonID(COMMAND_LIST_FREE_GARAGE);
			listFreeButton.setType(SoftButtonType.SBT_BOTH);
			listFreeButton.setImage(imageL);
			listFreeButton.setIsHighlighted(false);
			softButtons.add(listFreeButton);
		}
		
		// Passes centered alignment and null for the unused text and graphic fields, and sends a
		// new correlation ID.
		proxy.show(getSyncString(R.string.app_name), getSyncString(R.string.ford_sync_welcome), null, null, null, softButtons, null, TextAlignment.CENTERED, autoIncCorrId++);
	}
	
	
	private Resources syncResources = null;
	
	/**
	 * Looks up strings in the head unit's language instead of the phone's. It builds a Resources
	 * object with syncLocale once and caches it until setSyncLocale clears it.
	 */
	protected String getSyncString(int resid, Object... formatArgs) {
		// A copy of the configuration is changed, so the service's own resources keep the device
		// locale.
		if (syncResources == null) {
			Configuration config = new Configuration(getResources().getConfiguration());
			config.locale = getSyncLocale();
			syncResources = new Resources(getAssets(),getResources().getDisplayMetrics(),config);
		}
		return syncResources.getString(resid, formatArgs);
	}
	
	protected String getSyncString(int resid) {
		if (syncResources == null) {
			Configuration config = new Configuration(getResources().getConfiguration());
			config.locale = getSyncLocale();
			syncResources = new Resources(getAssets(),getResources().getDisplayMetrics(),config);
		}
		return syncResources.getString(resid);
	}
	
	protected Locale getSyncLocale() {
		return syncLocale;
	}
	
	/**
	 * Returns whether the locale really changed. A null argument falls back to the device locale.
	 * The cached resources and soft buttons are always discarded, even when unchanged.
	 */
	protected boolean setSyncLocale(Locale locale) {
		boolean changed;
		if (locale != null) {
			changed = !locale.equals(syncLocale);
			syncLocale = locale;
		} else {
			changed = !Util.getLocale(this).equals(syncLocale);
			syncLocale = Util.getLocale(this);
		}
		// Forces getSyncString and showWelcomeMessage to rebuild in the new language on next use.
		softButtons = null;
		syncResources = null;
		return changed;
	}
	
	/**
	 * Returns up to five units sorted by distance from fordLocation. With availableonly true, the
	 * query excludes occupancy "high" and "black".
	 */
	protected List<ParkingUnit> getParkingUnits(boolean availableonly) {
		List<ParkingUnit> list = null;
		if (availableonly)
			list = ContentHelper.getParkingUnits(this, "ZOCCUPANCY not in (?,?)", new String[] { "high","black" }, maxUnitsListet, ParkingContentProvider.SortOption.Distance,fordLocation);
		else
			list = ContentHelper.getParkingUnits(this, null, null, maxUnitsListet, ParkingContentProvider.SortOption.Distance,fordLocation);
			
		// A second pass over the result removes any unit whose occupancy reads "black".
		if (availableonly) {
			Iterator<ParkingUnit> iterator = list.iterator();
			while(iterator.hasNext())
				if ("black".equals(iterator.next().getOccupancy())) iterator.remove();
		}
		return list;
	}
	
	/**
	 * Asks whether to fall back to units without availability data. The prompt depends on key: 5
	 * warns about the list, 3 about navigation, and anything else gets the general warning.
	 */
	protected void performInteractionYesNoForKey(int key,String header,TriggerSource triggerSource) throws SyncException {
		this.currentTriggerSource = triggerSource;
		String warning = getSyncString(R.string.ford_sync_without_availability);
		if (key == COMMAND_LIST_GARAGE)
			warning = getSyncString(R.string.ford_sync_list_without_availability);
		else if (key == COMMAND_NAV_NEXT_GARAGE)
			warning = getSyncString(R.string.ford_sync_nav_without_availability);
		// Spoken prompt is the caller's header followed by the warning, e.g. "no free parking lot
		// found, " plus the fallback question.
		String text = header + ", "+warning;
		Vector<TTSChunk> chunks = new Vector<TTSChunk>();
		chunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, text));
		Vector<TTSChunk> choices = new Vector<TTSChunk>();
		choices.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, getSyncString(R.string.ford_sync_yes)));
		choices.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT,","));
		choices.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, getSyncString(R.string.ford_sync_no)));
		InteractionMode participationMode = InteractionMode.BOTH;
		// A command chosen from the menu gets a touch-only interaction; voice or button triggers
		// allow both voice and touch.
		if (triggerSource != null && triggerSource == TriggerSource.TS_MENU) {
			participationMode = InteractionMode.MANUAL_ONLY;
		}
	
		Vector<Integer> choiceIDs = new Vector<Integer>();
		// Refers to the set that showInteractionWithoutAvailbilityYesNo registers just before this
		// call, under the same 10000 + key ID.
		choiceIDs.add(CHOICE_SET_ID_YES_NO + key);
		// The same yes/no chunks serve as help and timeout prompts; the interaction times out
		// after 60000 ms.
		proxy.performInteraction(chunks,getSyncString(R.string.ford_sync_without_availability_display), choiceIDs, choices, choices, participationMode, 60000, null, autoIncCorrId++);
	}
	
	/**
	 * Speaks the number of units found, using the free or general phrasing by key, then offers
	 * choice set 900. That set must already hold the entries built by
	 * createInteractionChoiceSetForKey.
	 */
	protected void performInteractionForKey(int key,List<ParkingUnit> list,TriggerSource triggerSource) throws SyncException {
		String displayText = getSyncString(R.string.ford_sync_choose_garage);
		int size = list.size();
		String text = (key == COMMAND_LIST_FREE_GARAGE?
			getSyncString(R.string.ford_sync_choose_free_garage_init,size)
			:getSyncString(R.string.ford_sync_choose_garage_init,size));
	
		Vector<TTSChunk> chunks = new Vector<TTSChunk>();
		chunks.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, text));
		Vector<TTSChunk> choices = new Vector<TTSChunk>();
		// Each unit name is followed by a comma chunk, so the head unit pauses between names when
		// reading the options.
		for(ParkingUnit unit:list) {
			choices.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, unit.getName()));
			choices.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT,","));
		}
		InteractionMode participationMode = InteractionMode.BOTH;
		if (triggerSource != null && triggerSource == TriggerSource.TS_MENU) {
			participationMode = InteractionMode.MANUAL_ONLY;
		}
	
		Vector<Integer> choiceIDs = new Vector<Integer>();
		choiceIDs.add(CHOISE_SET_PARKING_UNITS);
		proxy.performInteraction(chunks,displayText, choiceIDs, choices, choices, participationMode, 60000, null, autoIncCorrId++);
		
	}

	/**
	 * Builds the two entries for a yes/no set. "Yes" carries the command key, so picking it runs
	 * that command through onPerformInteractionResponse; "no" carries 0, which only shows the
	 * welcome screen again.
	 */
	protected Vector<Choice> createInteractionChoiceSetYesNoForKey(int key) {
		Vector<Choice> cmdChoiceList = new Vector<Choice>();
        Image yesIcon = new Image();
        yesIcon.setImageType(ImageType.STATIC);
        yesIcon.setValue("8F");	
        Image noIcon = new Image();
        noIcon.setImageType(ImageType.STATIC);
        noIcon.setValue("90");	
        
		Choice choice = new Choice();
		choice.setChoiceID(key);
		choice.setMenuName(getSyncString(R.string.ford_sync_yes));
		choice.setVrCommands(Util.asVector(getSyncString(R.string.ford_sync_yes)));
		choice.setImage(yesIcon);
		cmdChoiceList.add(choice);
		
		choice = new Choice();
		choice.setChoiceID(0);
		choice.setMenuName(getSyncString(R.string.ford_sync_no));
		choice.setVrCommands(Util.asVector(getSyncString(R.string.ford_sync_no)));
		choice.setImage(noIcon);
		cmdChoiceList.add(choice);
		
		return cmdChoiceList;
	}

	/**
	 * Builds one choice per unit; a choice's ID encodes both which list it came from and its
	 * index.
	 */
	protected Vector<Choice> createInteractionChoiceSetForKey(int key,List<ParkingUnit> list) {
		Vector<Choice> cmdChoiceList = new Vector<Choice>();
		// The full list uses base 10 and every other key uses base 50, e.g. the third free unit
		// gets ID 52 and the third of all units gets 12.
		int baseID = COMMAND_LIST_GARAGE == key?PREFIX_COMMAND_LISTET_PARKINGUNITS:PREFIX_COMMAND_LISTET_FREE_PARKINGUNITS;
		for(int i=0; i < list.size(); i++) {
			ParkingUnit unit = list.get(i);
			
			Choice cmdChoice = new Choice();
			cmdChoice.setChoiceID(baseID + i);
			cmdChoice.setMenuName(unit.getName());
			// Besides its name, each unit answers to its zero-based index spoken as a number, e.g.
			// "1" for the second entry.
			cmdChoice.setVrCommands(Util.asVector(unit.getName(),Integer.toString(i)));
			cmdChoiceList.add(cmdChoice);
		}
		
		return cmdChoiceList;
	}

	/**
	 * Offers a fallback to the matching command without availability data: 1 (nearest free) maps
	 * to 3 (nearest), and 4 (list free) maps to 5 (list all). Other keys show nothing.
	 */
	protected void showInteractionWithoutAvailbilityYesNo(int key,TriggerSource triggerSource,String header) throws SyncException {
		int yesnokey = 0;
		if (key == COMMAND_NAV_FREE_GARAGE) {
			yesnokey = COMMAND_NAV_NEXT_GARAGE;
		} else if (key == COMMAND_LIST_FREE_GARAGE)
			yesnokey = COMMAND_LIST_GARAGE;
		if (yesnokey != 0) {
			Vector<Choice> cmdChoiceList = createInteractionChoiceSetYesNoForKey(yesnokey);
			// Registers the yes/no set under 10000 + yesnokey before the interaction refers to
			// that ID.
			proxy.createInteractionChoiceSet(cmdChoiceList, CHOICE_SET_ID_YES_NO + yesnokey, autoIncCorrId++);
			performInteractionYesNoForKey(yesnokey,header,triggerSource);
		}
	}

	
	
	/**
	 * Central dispatcher for command IDs from the menu, soft buttons, presets and choice picks. It
	 * reads the matching units and then reports nothing found, offers a fallback, shows a pick
	 * list, or navigates to one unit.
	 */
	public void executeCommand(int cmdID,TriggerSource triggerSource) throws SyncException {
		
		// Every distance query depends on fordLocation, so without it the user is only told to
		// enable location services.
		if (fordLocation == null) {
			String message = getSyncString(R.string.ford_sync_error_activate_location_service);
			proxy.show(getSyncString(R.string.app_name), message, TextAlignment.CENTERED, autoIncCorrId++);
			proxy.speak(message, autoIncCorrId++);
			return;
		}

		// Availability filtering applies to the two free commands and to any pick ID above 49,
		// i.e. picks from the free list.
		List<ParkingUnit> list = getParkingUnits((cmdID == COMMAND_LIST_FREE_GARAGE ||
				cmdID == COMMAND_NAV_FREE_GARAGE || cmdID > SUBMENUE_LIST_FREE_PARKINGUNITS)
				);
		
		// Turns the command ID into a list index, e.g. 3 gives 0 (nearest unit), 12 gives 12 - 10
		// = 2, and 52 gives 52 - 50 = 2 in the free list.
		int key;
		if (cmdID < PREFIX_COMMAND_LISTET_PARKINGUNITS)
			key = 0;
		else if (cmdID > SUBMENUE_LIST_FREE_PARKINGUNITS)
			key = cmdID - PREFIX_COMMAND_LISTET_FREE_PARKINGUNITS;
		else
			key = cmdID - PREFIX_COMMAND_LISTET_PARKINGUNITS;
		
		// An index past the end of the fresh list covers both an empty result and a pick that no
		// longer exists.
		if (key == -1 || key >= list.size()) {
				String message;
				if (cmdID == COMMAND_NAV_NEXT_GARAGE || cmdID == COMMAND_LIST_GARAGE) {
					message = getSyncString(R.string.ford_sync_result_no_parkinglot_found);
				} else { 
					message = getSyncString(R.string.ford_sync_result_no_free_parkinglot_found);
				}
				// Without network access the reason given is missing data instead of no result.
				if (!Util.isConnected(this)) message = getSyncString(R.string.ford_sync_not_online_no_data);
				// For free-only commands the yes/no fallback is offered only when the unfiltered
				// query has at least one unit; otherwise the message is shown and spoken.
				if (cmdID == COMMAND_NAV_FREE_GARAGE || cmdID == COMMAND_LIST_FREE_GARAGE) {
					 if (!getParkingUnits(false).isEmpty()) {
						 showInteractionWithoutAvailbilityYesNo(cmdID,triggerSource,message);
					 } else {
						proxy.show(getSyncString(R.string.app_name), message, TextAlignment.CENTERED, autoIncCorrId++);
						proxy.speak(message, autoIncCorrId++);						 
					 }
				} else {
					proxy.show(getSyncString(R.string.app_name), message, TextAlignment.CENTERED, autoIncCorrId++);
					proxy.speak(message, autoIncCorrId++);
				}
		} else {
			
			// Passes the units about to be presented to SynchronizationServiceDelegate for its
			// capacity update check.
			SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(list,this);
			
			if (cmdID == COMMAND_LIST_GARAGE || cmdID == COMMAND_LIST_FREE_GARAGE) {
				// An earlier garage set still registered is deleted first, because the new one
				// reuses ID 900.
				if (choiceSetParkingUnits) {
					proxy.deleteInteractionChoiceSet(CHOISE_SET_PARKING_UNITS, autoIncCorrId++);
					MyLog.d("Deleting choiceset parking units");

				}	
				Vector<Choice> cmdChoiceList = createInteractionChoiceSetForKey(cmdID, list);
				proxy.createInteractionChoiceSet(cmdChoiceList, CHOISE_SET_PARKING_UNITS, autoIncCorrId++);
				// Marks the set as registered so onPerformInteractionResponse or the next list
				// command deletes it.
				choiceSetParkingUnits = true;
				MyLog.d("Creating choiceset parking units");
				
				performInteractionForKey(cmdID, list, triggerSource);
			} else {
				// Navigation commands and list picks end here with the unit at the derived index.
				ParkingUnit unit = list.get(key);
				navigateTo(unit);
			}
		}
		// Clears the pending command so a later vehicle data response does not run it again.
		currentCommand = null;
		currentTriggerSource = null;
	}

	/**
	 * Returns false without speaking when the unit is null or both E6 coordinates are 0, which
	 * counts as no position. Callers decide what to tell the user.
	 */
	protected boolean navigateTo(ParkingUnit unit)
			throws SyncException {
		if (unit != null && (unit.getLatitudeE6() != 0 || unit.getLongitudeE6() != 0)) {
			String message = getSyncString(R.string.ford_sync_navigate_to_garage)+" "+getSyncString(R.string.ford_sync_unit_in_city,unit.getName(), unit.getCity())
					+", "+getSyncString(R.string.ford_sync_navigation_started_on_mobile);
			 
			proxy.speak(message, autoIncCorrId++);
			proxy.show(getSyncString(R.string.ford_sync_navigate_to_garage_display), getSyncString(R.string.ford_sync_unit_in_city,unit.getName(), unit.getCity()), TextAlignment.CENTERED, autoIncCorrId++);
		    
			// Navigation is started on the phone by a google.navigation URI with the unit's
			// latitude and longitude.
			String uri = "google.navigation:ll="+unit.getLatitude()+","+unit.getLongitude();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// A service has no activity task, so Android requires FLAG_ACTIVITY_NEW_TASK to start
			// an activity from here.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		    
		    return true;
		}
		return false;
	}
	
	/**
	 * Registers the presets, custom button and four voice/menu commands once per session. A second
	 * call does nothing until removeParkingCommands resets showCommands.
	 */
	protected void addParkingCommands() throws SyncException {
	
		if (showCommands) {
			// CUSTOM_BUTTON carries the soft buttons; PRESET_1 to PRESET_9 select favorites in
			// onOnButtonPress.
			proxy.subscribeButton(ButtonName.CUSTOM_BUTTON, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_1, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_2, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_3, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_4, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_5, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_6, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_7, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_8, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_9, autoIncCorrId++);
			proxy.subscribeButton(ButtonName.PRESET_0, autoIncCorrId++);
			
			String cmd = getSyncString(R.string.ford_sync_nearest_free_parkinglot);
			String display = getSyncString(R.string.ford_sync_nearest_free_parkinglot_display);
			// Menu positions 1 to 4 order the commands; each command answers to both its spoken
			// phrase and its display text.
			proxy.addCommand(COMMAND_NAV_FREE_GARAGE, display, null, 1, Util.asVector(cmd,display) ,null, null, autoIncCorrId++);
			cmd = getSyncString(R.string.ford_sync_nearest_parkinglot);
			display = getSyncString(R.string.ford_sync_nearest_parkinglot_display);
			proxy.addCommand(COMMAND_NAV_NEXT_GARAGE, display, null, 2, Util.asVector(cmd,display), null, null, autoIncCorrId++);
			cmd = getSyncString(R.string.ford_sync_choose_near_free_parkinglots);
			display = getSyncString(R.string.ford_sync_choose_near_free_parkinglots_display);
			proxy.addCommand(COMMAND_LIST_FREE_GARAGE, display, null, 3, Util.asVector(cmd,display), null, null, autoIncCorrId++);
			cmd = getSyncString(R.string.ford_sync_choose_near_parkinglots);       		
			display = getSyncString(R.string.ford_sync_choose_near_parkinglots_display);
			proxy.addCommand(COMMAND_LIST_GARAGE, display, null, 4, Util.asVector(cmd,display), null, null, autoIncCorrId++);

	        // Must run before showCommands is cleared below, since setGlobalProperties only acts
	        // while the flag is true.
	        setGlobalProperties();       	
		}
		// Cleared even when nothing was added, so a second call registers nothing.
		showCommands = false;
	}
	
	/**
	 * Sets the help and timeout prompts and the voice help list for the four commands. It does
	 * nothing unless showCommands is true, which addParkingCommands ensures by calling it first.
	 */
	protected void setGlobalProperties() throws Resources.NotFoundException, SyncException {
		if (showCommands) {
			// Help positions 1 to 4 match the menu positions used in addParkingCommands.
			Vector<VrHelpItem> vrHelpList = new Vector<VrHelpItem>();
			Vector<TTSChunk> soundlist = new Vector<TTSChunk>();
			
			String vrhelpitemhelp = getSyncString(R.string.ford_sync_nearest_free_parkinglot_help);
			String vrhelpitem = getSyncString(R.string.ford_sync_nearest_free_parkinglot);
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, vrhelpitem));
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT,","));
			VrHelpItem vrHelpItem = new VrHelpItem();
			vrHelpItem.setPosition(1);
			vrHelpItem.setText(vrhelpitemhelp);
			vrHelpList.add(vrHelpItem);

			vrhelpitemhelp = getSyncString(R.string.ford_sync_nearest_parkinglot_help);
			vrhelpitem = getSyncString(R.string.ford_sync_nearest_parkinglot);
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, vrhelpitem));
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT,","));
			vrHelpItem = new VrHelpItem();
			vrHelpItem.setPosition(2);
			vrHelpItem.setText(vrhelpitemhelp);
			vrHelpList.add(vrHelpItem);
				
			vrhelpitemhelp = getSyncString(R.string.ford_sync_choose_near_free_parkinglots_display);
			vrhelpitem = getSyncString(R.string.ford_sync_choose_near_free_parkinglots);
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, vrhelpitem));
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT,","));
			vrHelpItem = new VrHelpItem();
			vrHelpItem.setPosition(3);
			vrHelpItem.setText(vrhelpitemhelp);
			vrHelpList.add(vrHelpItem);
				
			vrhelpitemhelp = getSyncString(R.string.ford_sync_choose_near_parkinglots_display);
			vrhelpitem = getSyncString(R.string.ford_sync_choose_near_parkinglots);
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, vrhelpitem));
			soundlist.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT,","));
			vrHelpItem = new VrHelpItem();
			vrHelpItem.setPosition(4);
			vrHelpItem.setText(vrhelpitemhelp);
			vrHelpList.add(vrHelpItem);
				
			// The same spoken list is passed as both help prompt and timeout prompt.
			proxy.setGlobalProperties(soundlist,soundlist, getSyncString(R.string.ford_sync_help_title), vrHelpList, autoIncCorrId++);
		}
	}

	/**
	 * Undoes addParkingCommands only when the commands are registered. Afterwards showCommands is
	 * true, so the next addParkingCommands registers them again.
	 */
	protected void removeParkingCommands() throws SyncException {
		if (!showCommands) {
			proxy.unsubscribeButton(ButtonName.CUSTOM_BUTTON, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_1, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_2, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_3, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_4, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_5, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_6, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_7, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_8, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_9, autoIncCorrId++);
			proxy.unsubscribeButton(ButtonName.PRESET_0, autoIncCorrId++);
	
			proxy.deleteCommand(COMMAND_LIST_FREE_GARAGE, autoIncCorrId++);
			proxy.deleteCommand(COMMAND_LIST_GARAGE, autoIncCorrId++);
			proxy.deleteCommand(COMMAND_NAV_FREE_GARAGE, autoIncCorrId++);
			proxy.deleteCommand(COMMAND_NAV_NEXT_GARAGE, autoIncCorrId++);
		}
		showCommands = true;
	}

	/**
	 * When the head unit language changes the locale, the commands are removed and showWelcome is
	 * set, so the next HMI_FULL registers everything again in the new language.
	 */
	@Override
	public void onOnLanguageChange(OnLanguageChange notification) {
		MyLog.i("onOnLanguageChange:" + notification);
		if (setSyncLocale(notification.getLanguage())) {
			try {
				removeParkingCommands();
				showWelcome = true;
			} catch (SyncException e) {
				MyLog.e(e);
			}
		}
	}

	/**
	 * The proxy is started only for a non-null intent while Bluetooth is on. A sticky restart
	 * delivers a null intent and only refreshes the activity reference.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		MyLog.v("Create Applink on startcommand");
		if (intent != null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter(); 
			if (mBtAdapter != null && mBtAdapter.isEnabled()) 
				startProxy();
		}
		// Picks up the app's current activity, which showLockScreen needs to check whether it is
		// in front.
		if (RestMyCarActivity.getInstance() != null) {
			setCurrentActivity(RestMyCarActivity.getInstance());
		}
		
		// START_STICKY has Android recreate the service after it is killed.
		return START_STICKY;
	}
	
	/**
	 * Creates the proxy only if none exists; a new proxy starts a new session, so both flags are
	 * set to send welcome and commands again.
	 */
	public void startProxy() {
		if (proxy == null) {
			try {
				showWelcome = true;
				showCommands = true;
				
				Language language = getDeviceLanguage();
				String applinkid = getString(R.string.value_applink_id);
				String appname = getString(R.string.value_applink_name);
				String syncApplinkName=getString(R.string.value_applink_name_speak);
				Vector<TTSChunk> chunkVector=new Vector<TTSChunk>();
				chunkVector.add(TTSChunkFactory.createChunk(SpeechCapabilities.TEXT, syncApplinkName));
				Vector<String> vrAppNamesList=new Vector<String>();
				vrAppNamesList.add(syncApplinkName);
				// Registers with the head unit using the app name and spoken name, with the device
				// language as both speech and display language.
				proxy = new SyncProxyALM(this, null, appname, chunkVector, appname,  vrAppNamesList, false, null, language, language, applinkid, null, false, false);
				MyLog.v("Applink service start Proxy");
			} catch (SyncException e) {
				MyLog.e(e);
				//error creating proxy, returned proxy = null
				if (proxy == null) {
					// If construction fails, proxy stays null and the service stops itself.
					stopSelf();
				}
			}
		}	
	}
	
	/**
	 * Disposes the proxy and lock screen before clearing the singleton and releasing location
	 * updates.
	 */
	@Override
	public void onDestroy() {

		disposeSyncProxy();
		
		clearLockScreen();
		
		_instance = null;
		
		googleLocationServiceHandler.releaseLocationClient();
		
		super.onDestroy();
	}

	
	/**
	 * Sets proxy to null even when dispose throws, so a later startProxy creates a new proxy.
	 */
	public void disposeSyncProxy() {
		if (proxy != null) {
			try {
				proxy.dispose();
			} catch (SyncException e1) {
				MyLog.e(e1);
			}
			proxy = null;
			clearLockScreen();
		}
	}

	
	/**
	 * The lock screen is always cleared. The proxy is reset except when it was cycled or Bluetooth
	 * was turned off.
	 */
	@Override
	public void onProxyClosed(String info, Exception e) {
		clearLockScreen();
		SyncException exception = (SyncException) e;
		if (exception.getSyncExceptionCause() != SyncExceptionCause.SYNC_PROXY_CYCLED &&
				exception.getSyncExceptionCause() != SyncExceptionCause.BLUETOOTH_DISABLED) {
			MyLog.v("reset proxy in onproxy closed");
			reset();
		}
	}
	
	/**
	 * Resets an existing proxy, or starts one if none exists. In both cases the flags are set so
	 * the next HMI_FULL sends the welcome and commands again.
	 */
	public void reset() {
		if (proxy != null) { 
		
			try {
				proxy.resetProxy();

			} catch (SyncException e2) {
				MyLog.e(e2);				
				
				if (proxy == null) {
					stopSelf();
				}
			}	
		} else startProxy();
		showWelcome = true;
		showCommands = true;
	}
	
	/**
	 * Maps a locale to the Language enum by name, e.g. a locale printed as de_DE becomes DE_DE.
	 * When no constant matches, German falls back to DE_DE and any other language to EN_GB.
	 */
	protected Language locateToLanguage(Locale locale) {
		Language language;
		try {
			language = Language.valueOf(locale.toString().toUpperCase(Locale.ENGLISH));
		} catch (Exception e) {
			MyLog.w("Could not parse language from locale using fallback for "+locale);
			if ("de".equalsIgnoreCase(locale.getLanguage()))
				language = Language.DE_DE;
			else if ("en".equalsIgnoreCase(locale.getLanguage()))
				language = Language.EN_GB;
			else
				language = Language.EN_GB;
		}
		return language;
	}
	
	/**
	 * Only these two head unit languages trigger a re-registration in synchronizeLanguageSettings.
	 */
	protected List<Language> getSupportedSyncLanguages() {
		return Arrays.asList(Language.EN_GB,Language.DE_DE);
	}
	
	/**
	 * Gets the language that the device is currently set to
	 * @return Language enumeration value of the current language as set in the Phone's UI
	 */
	protected Language getDeviceLanguage() {
		return locateToLanguage(Util.getLocale(this));
	}
	
	/**
	 * If the head unit speaks a supported language other than the device's, a ChangeRegistration
	 * asks for the head unit's language. The local locale then follows the head unit through the
	 * private setSyncLocale.
	 */
	protected void synchronizeLanguageSettings() {
		try {

            final Language sync = proxy.getSyncLanguage();
            // We only support languages that Sync understands
            final List<Language> supportedLocales = getSupportedSyncLanguages();
            
            if (!getDeviceLanguage().equals(sync) && supportedLocales.contains(sync)) {
                
            	MyLog.d("Calling ChangeRegistration for " + sync);
                ChangeRegistration cr = new ChangeRegistration();
                cr.setCorrelationID(autoIncCorrId++);
                cr.setLanguage(sync);
                // Only the speech language is changed; the display language is resent as the proxy
                // reports it.
                cr.setHmiDisplayLanguage(proxy.getHmiDisplayLanguage());
                proxy.sendRPCRequest(cr);
            }
           // Resolves to the private Language overload, which reads the language from the proxy
           // again.
           setSyncLocale(sync);

        } catch (SyncException e) {
        	MyLog.e(e);
        }
		
	}
	
	/**
	 * Acts only in the main, voice or menu context with audio audible or not audible; every other
	 * combination returns without any change. Within those, the HMI level decides what to send.
	 */
	@Override
	public void onOnHMIStatus(OnHMIStatus status) {
		if (RestMyCarActivity.getInstance() != null) {
			setCurrentActivity(RestMyCarActivity.getInstance());
		}
		
		switch(status.getSystemContext()) {
        case SYSCTXT_MAIN:
        case SYSCTXT_VRSESSION:
        case SYSCTXT_MENU:
        	switch (status.getAudioStreamingState()) {
            case AUDIBLE:
            case NOT_AUDIBLE:
        		
            	MyLog.d("HMIStatus:"+status.getHmiLevel());
            	try {

		        	switch (status.getHmiLevel())  {
		        	// The app has left the screen: lock screen, distraction flag and commands are
		        	// reset, and showWelcome makes the next HMI_FULL start over.
		        	case HMI_NONE:
		        		
		        		driverdistrationNotif=false;
		        		clearLockScreen();

		        		removeParkingCommands();
		        		showWelcome = true;
		        		
		        		break;
		        	// In the foreground the lock screen is raised unless distraction notifications
		        	// are in charge. Parking data is checked, and on the first HMI_FULL the
		        	// language, welcome screen and commands are sent.
		        	case HMI_FULL:
		        	
		        		if (!driverdistrationNotif)
		        			showLockScreen();

		        		//check if parking units are updated and up to date
		        		List<ParkingUnit> parkingUnits = getParkingUnits(false);
		        		// Without any stored units a full data check is started; otherwise only
		        		// the stored units' capacity is checked.
		        		if (parkingUnits.isEmpty()) {
		        			SynchronizationServiceDelegate.checkParkingUnits(this);
		        		} else {
		        			SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(parkingUnits,this);
		        		}
		        	
		        		// Order matters: the language is synchronized first so the welcome screen
		        		// and commands use the head unit's language.
		        		if (showWelcome) {

		        			synchronizeLanguageSettings();
		        			
	        				
		        			showWelcomeMessage();
		        			addParkingCommands();
	        				showWelcome = false;

	        			}
		        		break;
		        		
		        	// Limited level only raises the lock screen, keeping the welcome and command
		        	// state.
		        	case HMI_LIMITED:
		        		
		        		if (!driverdistrationNotif)
		        			showLockScreen();
		        		break;
		        		
		        	// In the background the language is synchronized. Without distraction
		        	// notifications the lock screen is raised and both flags are set to send
		        	// welcome and commands again.
		        	case HMI_BACKGROUND:
		        		synchronizeLanguageSettings();
		        	
		        		if (!driverdistrationNotif) {
		        			showLockScreen();
		        			showWelcome = true;
		        			showCommands = true;
		        		}
		        		break;
		        	default:
		        		return;
		        	}
		        	
		        	
		    
            	} catch (SyncException e1) {
            		DebugTool.logError("Failed to send Show", e1);
            	}
            	return;
		    default: 
		    	return;
        	}
          default:
		    return;		    		
			}
	}
	
	/**
	 * Ignores its argument and reads the current language from the proxy, mapped through
	 * Util.toLocale. Returns false when the proxy throws.
	 */
	private boolean setSyncLocale(Language language) {
		try {
			return setSyncLocale(Util.toLocale(proxy.getSyncLanguage().name()));
		} catch (SyncException e) {
			MyLog.w(e);
		}
		return false;
	}

	/**
	 * Position used by every distance query. It is filled from vehicle GPS, or from the phone fix
	 * when no vehicle fix exists, and stays null until the first vehicle data response.
	 */
	private Location fordLocation = null;
	
	/**
	 * Completes the command flow started by onOnCommand or a custom button: it updates
	 * fordLocation, refreshes the welcome screen and then runs the pending command.
	 */
	@Override
	public void onGetVehicleDataResponse(GetVehicleDataResponse response) {
		MyLog.i("onGetVehicleDataResponse:"+response.getResultCode()
				);
		
		if (response.getResultCode() == Result.SUCCESS) {
			
			// Each GPS field is copied only when present, so missing fields keep values from
			// earlier responses.
			if (fordLocation == null)
				fordLocation = new Location("FordSync");
			
			if (response.getGps().getLatitudeDegrees() != null)
				fordLocation.setLatitude(response.getGps().getLatitudeDegrees());
			if (response.getGps().getLongitudeDegrees() != null)
				fordLocation.setLongitude(response.getGps().getLongitudeDegrees());
			if (response.getGps().getAltitude() != null)
				fordLocation.setAltitude(response.getGps().getAltitude());
			if (response.getGps().getHeading() != null)
				fordLocation.setBearing(response.getGps().getHeading().floatValue());
			if (response.getGps().getSpeed() != null)
				fordLocation.setSpeed(response.getGps().getSpeed().floatValue());
		}
		
		// Only when no vehicle position has ever been set does the phone fix take its place; it
		// may also be null.
		if (fordLocation == null ) {
			fordLocation = phoneLocation;
		}
		
		try {

			if (fordLocation != null) {
				
				showWelcomeMessage();
				
				// Runs with the trigger source stored at request time, so menu-started commands
				// keep touch-only interactions.
				if (currentCommand != null) {
					MyLog.v("DOING with command "+currentCommand);
					executeCommand(currentCommand,currentTriggerSource);
				}

			} else {
				MyLog.w("No ford location");
				 proxy.show(getSyncString(R.string.app_name), getSyncString(R.string.ford_sync_no_gps_data), TextAlignment.CENTERED, autoIncCorrId++);
				 proxy.speak(getSyncString(R.string.ford_sync_no_gps_data), autoIncCorrId++);
			}
			
		} catch (Resources.NotFoundException e) {
			DebugTool.logError(e.getLocalizedMessage(),e);
		} catch (SyncException e) {
			DebugTool.logError(e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Always marks the lock screen as wanted. The lock screen activity is started only when the
	 * app's activity is on top and no lock screen instance exists, which avoids stacking two.
	 */
	public void showLockScreen() {
		lockscreenUP=true;
		if (getCurrentActivity() != null && getCurrentActivity().isActivityonTop() &&
				LockScreenActivity.getInstance() == null) {

	        // Start the activity showing warnings.
	        final Intent activityIntent =
	                new Intent(AppLinkService.this, LockScreenActivity.class);
	        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	        startActivity(activityIntent);
		}
	}
	
	/**
	 * Clears the flag and closes any lock screen activity that is showing.
	 */
	protected void clearLockScreen() {
		lockscreenUP=false;
		
		if (LockScreenActivity.getInstance() != null)
    		LockScreenActivity.getInstance().exit();
	}

	public boolean getLockScreenStatus() {
		return lockscreenUP;
	}
	
	/**
	 * The first notification hands lock screen control to this handler. DD_OFF clears the lock;
	 * any other state, including a missing one, shows it.
	 */
	@Override
	public void onOnDriverDistraction(OnDriverDistraction notification) { 
  	
  		driverdistrationNotif=true;
  		MyLog.i("Driver distraction: "+notification.getState());
		if(notification != null && notification.getState() != null &&
				notification.getState().equals(DriverDistractionState.DD_OFF)) {
			MyLog.i("clear lock, DD_OFF");
			clearLockScreen();
		}
		else {
			// driver distraction is on, so show lock screen
		    MyLog.i("show lockscreen, DD_ON");
			showLockScreen();
		}
	}

	/**
	 * The command cannot run before the vehicle position is known, so only the command and its
	 * trigger are stored here.
	 */
	@Override
	public void onOnCommand(OnCommand notification) {
		MyLog.i("onOnCommand:"+notification.getCmdID());
		// run GetVehicleData request first; the command is executed in onGetVehicleDataResponse
		
		currentCommand = notification.getCmdID();
		currentTriggerSource = notification.getTriggerSource();
		
		try {
			// Only the first flag is set, and onGetVehicleDataResponse reads only the GPS part of
			// the reply.
			proxy.getvehicledata(true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,false,autoIncCorrId++);
		} catch (SyncException e) {
			MyLog.e(e);
		}
	}
	
	/**
	 * On success, choice 0 ("no") shows the welcome screen and any other choice ID is run as a
	 * command. A pick from a garage list (ID 10 or more) afterwards deletes the list's choice set.
	 */
	@Override
	public void onPerformInteractionResponse(PerformInteractionResponse response) {
		MyLog.i("onPerformInteractionResponse:"+(response != null?response.getResultCode():null)			
			);
		if (response != null) {
			try {
			if (response.getResultCode() == Result.SUCCESS) {
				// The "no" entry of a yes/no set is the only choice with ID 0.
				if (response.getChoiceID() == 0) {
					showWelcomeMessage();
				} else {
					executeCommand(response.getChoiceID(),response.getTriggerSource());
				}
			}

			// Checked even when the result is not a success, so a cancelled or timed-out list also
			// drops its set. Yes/no answers (3, 5, 0) stay below 10 and leave it in place.
			if (response.getChoiceID() != null && response.getChoiceID() >= PREFIX_COMMAND_LISTET_PARKINGUNITS && choiceSetParkingUnits) {
				proxy.deleteInteractionChoiceSet(CHOISE_SET_PARKING_UNITS, autoIncCorrId++);
				choiceSetParkingUnits = false;					
				MyLog.d("Deleting choiceset parking units");
			}
			
			}catch (SyncException e) {
				MyLog.e(e);
			}
		}
	}
	
	/**
	 * A custom button press is a soft button whose ID is a command ID, run like a menu command
	 * after the vehicle position arrives. PRESET_1 to PRESET_9 navigate to favorites 0 to 8; other
	 * buttons do nothing.
	 */
	@Override
	public void onOnButtonPress(OnButtonPress notification) {
		MyLog.i("onOnButtonPress:"+notification.getButtonName()+" "+notification.getCustomButtonName());
		
		int key = -1;
		switch(notification.getButtonName()) {
		// The custom button name holds the soft button ID, e.g. 4 for the free-list button.
		// TS_MENU makes any resulting interaction touch-only.
		case CUSTOM_BUTTON:
			currentCommand = notification.getCustomButtonName();
			currentTriggerSource = TriggerSource.TS_MENU;
			// run GetVehicleData request first; the command is executed in onGetVehicleDataResponse
			try {
				proxy.getvehicledata(true, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,false,autoIncCorrId++);
			} catch (SyncException e) {
				MyLog.e(e);
			}
			
			key = - 1;
			
			break;
		// Preset n selects zero-based favorite n - 1, e.g. PRESET_3 gives index 2, the third
		// favorite by name.
		case PRESET_1:
			key = 0;
			break;
		case PRESET_2:
			key = 1;
			break;
		case PRESET_3:
			key = 2;
			break;
		case PRESET_4:
			key = 3;
			break;
		case PRESET_5:
			key = 4;
			break;
		case PRESET_6:
			key = 5;
			break;
		case PRESET_7:
			key = 6;
			break;
		case PRESET_8:
			key = 7;
			break;
		case PRESET_9:
			key = 8;
			break;
		}
		// Only preset buttons reach this block, since the custom button and unlisted buttons leave
		// key at -1.
		if (key >= 0)
			try {
				List<ParkingUnit> list = getFavorites();
				// With fewer favorites than the preset number, e.g. two favorites and PRESET_3,
				// the user only hears that no favorite was found.
				if (key < list.size()) {
					// A favorite without coordinates makes navigateTo return false and gets the
					// same spoken message.
					if (!navigateTo(list.get(key))) 
						proxy.speak(getSyncString(R.string.ford_sync_no_favorite_found), autoIncCorrId++);
				} else
					proxy.speak(getSyncString(R.string.ford_sync_no_favorite_found), autoIncCorrId++);
			} catch (SyncException e) {
				MyLog.e(e);
			}
	}
}
