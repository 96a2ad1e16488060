/*
 * Unlike the real proxy, which sends each request to the head unit and receives responses, calls
 * here only change this object's fields, and nothing reaches the listener unless a test calls it.
 */
package com.ford.syncV4.proxy;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.exception.SyncExceptionCause;
import com.ford.syncV4.proxy.rpc.ChangeRegistration;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.SoftButton;
import com.ford.syncV4.proxy.rpc.TTSChunk;
import com.ford.syncV4.proxy.rpc.VrHelpItem;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.ImageType;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * the app's connection to the car. Nothing is sent anywhere: the proxy keeps what the app sends to
 * the car in public fields, where a driver (a test) reads it, and the driver plays the car by
 * calling the app's listener methods (getListener()). getLastCreated() finds the live proxy;
 * carLanguage sets the language the car answers with.
 */
public class SyncProxyALM {

	/** The car's language for speech and display; null answers the language the app registered with. */
	public static Language carLanguage;

	private static SyncProxyALM lastCreated;

	public static SyncProxyALM getLastCreated() {
		return lastCreated;
	}

	/** One Show on the car's display. */
	public static class Shown {
		public final String mainField1, mainField2, mainField3, mainField4, statusBar;
		public final Vector<SoftButton> softButtons;
		public final TextAlignment alignment;

		Shown(String mainField1, String mainField2, String mainField3, String mainField4, String statusBar,
				Vector<SoftButton> softButtons, TextAlignment alignment) {
			this.mainField1 = mainField1;
			this.mainField2 = mainField2;
			this.mainField3 = mainField3;
			this.mainField4 = mainField4;
			this.statusBar = statusBar;
			this.softButtons = softButtons;
			this.alignment = alignment;
		}
	}

	/** A command in the car's menu, with the words the driver may say for it. */
	public static class Command {
		public final int cmdID;
		public final String menuText;
		public final Integer parentID, position;
		public final Vector<String> vrCommands;

		Command(int cmdID, String menuText, Integer parentID, Integer position, Vector<String> vrCommands) {
			this.cmdID = cmdID;
			this.menuText = menuText;
			this.parentID = parentID;
			this.position = position;
			this.vrCommands = vrCommands;
		}
	}

	/** An interaction the car performs: a spoken prompt and the choice sets offered. */
	public static class Interaction {
		public final Vector<TTSChunk> initPrompt, helpPrompt, timeoutPrompt;
		public final String displayText;
		public final Vector<Integer> choiceSetIDs;
		public final InteractionMode mode;
		public final int timeout;

		Interaction(Vector<TTSChunk> initPrompt, String displayText, Vector<Integer> choiceSetIDs,
				Vector<TTSChunk> helpPrompt, Vector<TTSChunk> timeoutPrompt, InteractionMode mode, int timeout) {
			this.initPrompt = initPrompt;
			this.displayText = displayText;
			this.choiceSetIDs = choiceSetIDs;
			this.helpPrompt = helpPrompt;
			this.timeoutPrompt = timeoutPrompt;
			this.mode = mode;
			this.timeout = timeout;
		}
	}

	private final SyncProxyListener listener;

	// The app's registration.
	public final String appName, ngnMediaScreenAppName, appID;
	public final Vector<TTSChunk> ttsName;
	public final Vector<String> vrSynonyms;
	public final boolean isMediaApp;
	public Language languageDesired, hmiDisplayLanguageDesired;

	// What the app sent, in order; commands, choice sets and subscriptions as the car holds them now.
	public final List<Shown> shown = new ArrayList<Shown>();
	public final List<String> spoken = new ArrayList<String>();
	public final Map<Integer, Command> commands = new LinkedHashMap<Integer, Command>();
	public final Map<Integer, Vector<Choice>> choiceSets = new LinkedHashMap<Integer, Vector<Choice>>();
	public final List<Interaction> interactions = new ArrayList<Interaction>();
	public final Set<ButtonName> subscribedButtons = new LinkedHashSet<ButtonName>();
	public Vector<TTSChunk> helpPrompt, timeoutPrompt;
	public String vrHelpTitle;
	public Vector<VrHelpItem> vrHelp;
	/** The 25 data flags of each vehicle data request; the first asks for the GPS position. */
	public final List<boolean[]> vehicleDataRequests = new ArrayList<boolean[]>();
	public final List<RPCRequest> requests = new ArrayList<RPCRequest>();
	public boolean disposed;
	public int resets;

	/**
	 * Connects to nothing and ignores config, version, extra, flag1 and flag2, where the real
	 * constructor uses them to register with the car; each new proxy replaces the one
	 * getLastCreated returns.
	 */
	public SyncProxyALM(SyncProxyListener listener, Object config, String appName, Vector<TTSChunk> ttsName,
			String ngnMediaScreenAppName, Vector<String> vrSynonyms, boolean isMediaApp, Object version,
			Language languageDesired, Language hmiDisplayLanguageDesired, String appID, Object extra,
			boolean flag1, boolean flag2) throws SyncException {
		this.listener = listener;
		this.appName = appName;
		this.ttsName = ttsName;
		this.ngnMediaScreenAppName = ngnMediaScreenAppName;
		this.vrSynonyms = vrSynonyms;
		this.isMediaApp = isMediaApp;
		this.languageDesired = languageDesired;
		this.hmiDisplayLanguageDesired = hmiDisplayLanguageDesired;
		this.appID = appID;
		lastCreated = this;
	}

	public SyncProxyListener getListener() {
		return listener;
	}

	public Shown lastShown() {
		return shown.isEmpty() ? null : shown.get(shown.size() - 1);
	}

	public String lastSpoken() {
		return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
	}

	public Interaction lastInteraction() {
		return interactions.isEmpty() ? null : interactions.get(interactions.size() - 1);
	}

	/** The texts of speech chunks joined, as the car would say them. */
	public static String text(List<TTSChunk> chunks) {
		StringBuilder text = new StringBuilder();
		if (chunks != null)
			for (TTSChunk chunk : chunks)
				text.append(chunk.getText());
		return text.toString();
	}

	private void checkLive() throws SyncException {
		if (disposed)
			throw new SyncException("proxy disposed", SyncExceptionCause.SYNC_PROXY_DISPOSED);
	}

	/**
	 * Drops customPresets and correlationID, which the real proxy sends; every request method here
	 * ignores its correlationID the same way.
	 */
	public void show(String mainField1, String mainField2, String mainField3, String mainField4, String statusBar,
			Vector<SoftButton> softButtons, Vector<String> customPresets, TextAlignment alignment,
			Integer correlationID) throws SyncException {
		checkLive();
		shown.add(new Shown(mainField1, mainField2, mainField3, mainField4, statusBar, softButtons, alignment));
	}

	public void show(String mainField1, String mainField2, TextAlignment alignment, Integer correlationID)
			throws SyncException {
		show(mainField1, mainField2, null, null, null, null, null, alignment, correlationID);
	}

	public void speak(String ttsText, Integer correlationID) throws SyncException {
		checkLive();
		spoken.add(ttsText);
	}

	/**
	 * Drops vrHelp, which the real proxy sends with the interaction.
	 */
	public void performInteraction(Vector<TTSChunk> initPrompt, String displayText, Vector<Integer> choiceSetIDs,
			Vector<TTSChunk> helpPrompt, Vector<TTSChunk> timeoutPrompt, InteractionMode mode, Integer timeout,
			Vector<VrHelpItem> vrHelp, Integer correlationID) throws SyncException {
		checkLive();
		interactions.add(new Interaction(initPrompt, displayText, choiceSetIDs, helpPrompt, timeoutPrompt, mode, timeout));
	}

	public void createInteractionChoiceSet(Vector<Choice> choiceSet, Integer choiceSetID, Integer correlationID)
			throws SyncException {
		checkLive();
		choiceSets.put(choiceSetID, choiceSet);
	}

	public void deleteInteractionChoiceSet(Integer choiceSetID, Integer correlationID) throws SyncException {
		checkLive();
		choiceSets.remove(choiceSetID);
	}

	public void subscribeButton(ButtonName buttonName, Integer correlationID) throws SyncException {
		checkLive();
		subscribedButtons.add(buttonName);
	}

	public void unsubscribeButton(ButtonName buttonName, Integer correlationID) throws SyncException {
		checkLive();
		subscribedButtons.remove(buttonName);
	}

	/**
	 * Drops iconValue and iconType, which the real proxy sends as the command's image.
	 */
	public void addCommand(Integer cmdID, String menuText, Integer parentID, Integer position,
			Vector<String> vrCommands, String iconValue, ImageType iconType, Integer correlationID) throws SyncException {
		checkLive();
		commands.put(cmdID, new Command(cmdID, menuText, parentID, position, vrCommands));
	}

	public void deleteCommand(Integer cmdID, Integer correlationID) throws SyncException {
		checkLive();
		commands.remove(cmdID);
	}

	public void setGlobalProperties(Vector<TTSChunk> helpPrompt, Vector<TTSChunk> timeoutPrompt, String vrHelpTitle,
			Vector<VrHelpItem> vrHelp, Integer correlationID) throws SyncException {
		checkLive();
		this.helpPrompt = helpPrompt;
		this.timeoutPrompt = timeoutPrompt;
		this.vrHelpTitle = vrHelpTitle;
		this.vrHelp = vrHelp;
	}

	public void getvehicledata(boolean gps, boolean d2, boolean d3, boolean d4, boolean d5, boolean d6, boolean d7,
			boolean d8, boolean d9, boolean d10, boolean d11, boolean d12, boolean d13, boolean d14, boolean d15,
			boolean d16, boolean d17, boolean d18, boolean d19, boolean d20, boolean d21, boolean d22, boolean d23,
			boolean d24, boolean d25, Integer correlationID) throws SyncException {
		checkLive();
		vehicleDataRequests.add(new boolean[] { gps, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14, d15,
				d16, d17, d18, d19, d20, d21, d22, d23, d24, d25 });
	}

	public Language getSyncLanguage() throws SyncException {
		checkLive();
		return carLanguage != null ? carLanguage : languageDesired;
	}

	public Language getHmiDisplayLanguage() throws SyncException {
		checkLive();
		return carLanguage != null ? carLanguage : hmiDisplayLanguageDesired;
	}

	public void sendRPCRequest(RPCRequest request) throws SyncException {
		checkLive();
		requests.add(request);
		if (request instanceof ChangeRegistration) {
			languageDesired = ((ChangeRegistration) request).getLanguage();
			hmiDisplayLanguageDesired = ((ChangeRegistration) request).getHmiDisplayLanguage();
		}
	}

	/** Like a new registration: the car forgets the app's commands, choice sets, subscriptions and help. */
	public void resetProxy() throws SyncException {
		checkLive();
		resets++;
		commands.clear();
		choiceSets.clear();
		subscribedButtons.clear();
		helpPrompt = null;
		timeoutPrompt = null;
		vrHelpTitle = null;
		vrHelp = null;
	}

	/**
	 * Only sets disposed; no connection closes, and a second call does not throw.
	 */
	public void dispose() throws SyncException {
		disposed = true;
	}
}
