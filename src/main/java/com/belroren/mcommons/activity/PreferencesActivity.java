package com.belroren.mcommons.activity;

/**
 * The preferences: connection, application, debug and about; opened from the login screen and
 * from the navigation drawer.
 */
public class PreferencesActivity extends BasePreferencesActivity {
}
