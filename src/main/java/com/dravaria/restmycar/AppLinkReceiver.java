/*
 * Starts and stops AppLinkService in response to Bluetooth link events, Bluetooth adapter state
 * changes and device boot. A connect from a device whose name contains SYNC_NAME starts the
 * service when no instance exists. A disconnect from such a device, or the adapter turning off,
 * stops the service when an instance exists. At boot the service starts if a default adapter
 * exists and is enabled.
 */
package com.dravaria.restmycar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AppLinkReceiver extends BroadcastReceiver{
	
	/**
	 * Set only in the boot branch; no other branch reads it.
	 */
	private BluetoothAdapter mBtAdapter;

	@Override
	public void onReceive(final Context context, Intent intent) {
		final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		
		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())){
			 // The getInstance() check means a repeated connect broadcast does not start a second
			 // service while one is running.
			 if (device != null && device.getName() != null && device.getName().contains(AppLinkService.SYNC_NAME) && AppLinkService.getInstance() == null){
				 AppLinkService.startService(context, intent);
			 }
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())){
			if (device != null && device.getName() != null && device.getName().contains(AppLinkService.SYNC_NAME) && AppLinkService.getInstance() != null){
				AppLinkService.stopService(context, intent);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
			// When the extra is absent, the fallback of -1 matches no adapter state, so nothing is
			// stopped.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			if (state == BluetoothAdapter.STATE_TURNING_OFF && AppLinkService.getInstance() != null){
				AppLinkService.stopService(context, intent);
			}
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter != null && mBtAdapter.isEnabled()){
				AppLinkService.startService(context, intent);
			}
		} else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())){
		}
	}

}
