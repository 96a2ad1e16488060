package com.dravaria.restmycar.sync;

/**
 * Values shared by the synchronization services.
 */
public interface SynchronizationConstants {
}
