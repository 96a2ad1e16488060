package com.dravaria.restmycar.dialog;

/**
 * Marks the choices that {@link DialogHelper#openSettings} edits; the dialog shows a section for
 * each settings type the object implements.
 */
public interface Settings {
}
