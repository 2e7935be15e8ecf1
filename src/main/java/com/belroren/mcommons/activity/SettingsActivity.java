/*
 * Builds its screen in code: a padded layout holding one switch whose checked state comes from the
 * stored biometric preference. Each toggle calls enableBiometricLogin and then resets the switch
 * from the stored value, so the switch always shows what was stored rather than what was tapped.
 * The communication callbacks do nothing, since the screen makes no calls.
 */
package com.belroren.mcommons.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.coinsglobal.crm.R;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.communication.CommunicationHelper;
import app.communication.CommunicationResult;

/**
 * The signed-in user's settings, opened from the navigation drawer: sign-in with biometrics on or
 * off. Turning it on stores the session password encrypted for the biometric login.
 */
public class SettingsActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>>
        extends BaseActivity<T, U> implements CompoundButton.OnCheckedChangeListener
{
    public SwitchCompat biometricSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_settings);
        LinearLayout layout = new LinearLayout(this);
        // 16dp in pixels: on a density 2 screen the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        biometricSwitch = new SwitchCompat(this);
        biometricSwitch.setText(R.string.login_via_fingerprint);
        // Only TOUCH_ID_ENABLED shows as on; any other stored value shows the switch off.
        biometricSwitch.setChecked(
                Preferences.getBiometricEnabled(this) == Preferences.BiometricEnabled.TOUCH_ID_ENABLED);
        biometricSwitch.setOnCheckedChangeListener(this);
        layout.addView(biometricSwitch, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        // When the stored state differs from checked, the setChecked below changes the switch and
        // re-enters this method with the stored state.
        enableBiometricLogin(checked);
        // an encryption failure leaves it off
        button.setChecked(
                Preferences.getBiometricEnabled(this) == Preferences.BiometricEnabled.TOUCH_ID_ENABLED);
    }

    /** The question is answered here by the switch. */
    @Override
    public void checkBiometricSetup()
    {
    }

    @Override
    public void prepareCall(Object... args)
    {
    }

    @Override
    public CommunicationResult fetchData(Object... args)
    {
        // No data is fetched, so there is no result.
        return null;
    }

    @Override
    public boolean handleEvent(int eventCode, int typeCode, Object appData)
    {
        return false;
    }
}
