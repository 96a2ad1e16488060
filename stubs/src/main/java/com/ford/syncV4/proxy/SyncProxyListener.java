package com.ford.syncV4.proxy;

import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnLanguageChange;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;

/**
 * Plain stand-in for Ford SYNC AppLink (the car's head unit, a device that can't be had here):
 * what the car tells the app. The app hands its listener to SyncProxyALM; a driver playing the car
 * calls these methods on it.
 */
public interface SyncProxyListener {

	void onOnHMIStatus(OnHMIStatus notification);

	void onOnCommand(OnCommand notification);

	void onOnButtonPress(OnButtonPress notification);

	void onOnDriverDistraction(OnDriverDistraction notification);

	void onOnLanguageChange(OnLanguageChange notification);

	void onGetVehicleDataResponse(GetVehicleDataResponse response);

	void onPerformInteractionResponse(PerformInteractionResponse response);

	void onProxyClosed(String info, Exception e);
}
