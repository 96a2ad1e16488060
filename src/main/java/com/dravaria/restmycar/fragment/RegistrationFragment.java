/*
 * Collects the user's registration details and sends them through the sync service. The form is
 * prefilled from a JSON registration saved in default shared preferences, or starts from a new
 * UserData for the device locale. Sending checks the required fields, then reads the device's GCM
 * registration id (requesting one if there is none), and fills the shared userData only when every
 * check passed. The result comes back in onRegistrationSent: errors that belong to a field are
 * shown on that field and removed, the rest go into a toast, and on success the data is saved as
 * JSON under the same preference key and the back stack is popped.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends BaseFragment implements View.OnClickListener, SynchronizationListener {

    private EditText firstname;
    private EditText surname;
    private EditText email;
    private CheckBox newsletter;
    private CheckBox acceptAgbs;
    private CheckBox acceptDataPolicy;

    /**
     * Disabled while a request is running and enabled again on any result, so a second send cannot
     * start before the first one answers.
     */
    private View cmdSend;

    /**
     * Created in onActivityCreated and reused for every send, so sendRegistration relies on that
     * having run first.
     */
    private UserData userData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab_registration, container, false);
        firstname = (EditText) v.findViewById(R.id.reg_firstname);
        surname = (EditText) v.findViewById(R.id.reg_surname);
        email = (EditText) v.findViewById(R.id.reg_email);
        newsletter = (CheckBox) v.findViewById(R.id.reg_newsletter);
        acceptAgbs = (CheckBox) v.findViewById(R.id.reg_accept_agb);
        acceptDataPolicy = (CheckBox) v.findViewById(R.id.reg_accept_data_policy);
        cmdSend = v.findViewById(R.id.cmd_save);

        return v;
    }

    @Override
    public String getTitle() {

        return ParkingApplication.getInstance().getString(R.string.title_registration);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cmdSend.setOnClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The same key the success path in onRegistrationSent writes, so a saved registration
        // prefills the form next time.
        String regData = prefs.getString("com.dravaria.restmycar.USER_REGISTRATION", null);

        if (!TextUtils.isEmpty(regData)) {
            try {
                // If the JSON cannot be parsed, the constructor throws before the assignment and
                // the fields keep their layout defaults.
                userData = new UserData(new JSONObject(regData));
                firstname.setText(userData.getFirstName());
                surname.setText(userData.getSurName());
                email.setText(userData.getEmail());
                newsletter.setChecked(userData.isNewsletter());
                acceptAgbs.setChecked(userData.isAcceptTOS());
                acceptDataPolicy.setChecked(userData.isAcceptDataPrivacy());
            } catch (JSONException e) {
                MyLog.w(e);
            }
        } else {
            userData = new UserData(Util.getLocale(getActivity()));
        }

        // A stored registration that could not be read leaves no user data; a new one is made.
        if (userData == null) {
            userData = new UserData(Util.getLocale(getActivity()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled; it is the only view given this listener.
        switch (v.getId()) {
        case R.id.cmd_save:
            sendRegistration();
            break;
        }
    }

    private void sendRegistration() {

        // Every check runs even after one fails, so all missing fields show their errors at once.
        boolean hasErrors = false;

        if (TextUtils.isEmpty(firstname.getText())) {
            firstname.setError(getString(R.string.message_required));
            hasErrors = true;
        } else {
            firstname.setError(null);
        }

        if (TextUtils.isEmpty(surname.getText())) {
            surname.setError(getString(R.string.message_required));
            hasErrors = true;
        } else {
            surname.setError(null);
        }

        if (TextUtils.isEmpty(email.getText())) {
            email.setError(getString(R.string.message_required));
            hasErrors = true;
        } else {
            email.setError(null);
        }

        if (!acceptDataPolicy.isChecked()) {
            // CheckBox inherits setError from TextView, so the consent boxes show the same error
            // marker as the text fields.
            acceptDataPolicy.setError(getString(R.string.message_required));
            hasErrors = true;
        } else {
            acceptDataPolicy.setError(null);
        }

        if (!acceptAgbs.isChecked()) {
            acceptAgbs.setError(getString(R.string.message_required));
            hasErrors = true;
        } else {
            acceptAgbs.setError(null);
        }

        // get registration info from cloud
        final Context context = getActivity();
        // These calls run before the validation result is checked, so they happen even when the
        // form has errors.
        GCMRegistrar.checkDevice(context.getApplicationContext());
        GCMRegistrar.checkManifest(context.getApplicationContext());
        String devRegId = GCMRegistrar.getRegistrationId(context.getApplicationContext());
        if (TextUtils.isEmpty(devRegId)) {
            // register starts a registration in the background; devRegId still holds the value
            // read above, so this send can carry an empty id.
            GCMRegistrar.register(context.getApplicationContext(), ParkingApplication.GCM_SENDER_ID);
        }

        if (!hasErrors) {

            userData.setDeviceId(devRegId);
            
            userData.setAppVersion(ParkingApplication.getInstance().getVersionName());
            userData.setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
            userData.setDeviceInfo(Build.MODEL);

            // The email is also used as the login name, which is why a server "login_name" error
            // is shown on the email field.
            userData.setLoginName(email.getText().toString());
            userData.setFirstName(firstname.getText().toString());
            userData.setSurName(surname.getText().toString());
            userData.setEmail(email.getText().toString());
            // The form asks for no password, so each account gets a random one of its own.
            final String password = new BigInteger(130, new SecureRandom()).toString(32);
            userData.setPassword(password);
            userData.setPasswordConfirmation(password);
            
            userData.setAcceptDataPrivacy(acceptDataPolicy.isChecked());
            userData.setAcceptTOS(acceptAgbs.isChecked());
            userData.setNewsletter(newsletter.isChecked());
            
            userData.setDefaultLanguage(Util.getLocale(getActivity()));
            // Stays disabled until onRegistrationSent runs.
            cmdSend.setEnabled(false);
            SynchronizationServiceDelegate.registerUser(userData, getActivity());
        }
    }

    @Override
    public void onRegistrationSent(int resultCode, UserData userData) {
        
        // Re-enabled first, on success and failure alike.
        cmdSend.setEnabled(true);
        
        // Failure means a result other than Activity.RESULT_OK or any error in the returned data.
        if (resultCode != Activity.RESULT_OK || userData.hasErrors()) {

            // clear errors before proceeding
            if (userData.hasError("firstname")) {
                firstname.setError(userData.getError("firstname"));
                // Each error shown on a field is removed from userData, so the toast below lists
                // only the errors that have no field.
                userData.setError("firstname", null);
            }
            if (userData.hasError("surname")) {
                surname.setError(userData.getError("surname"));
                userData.setError("surname", null);
            }
            if (userData.hasError("login_name")) {
                // "login_name" and "email" both go to the email field; when both exist, the
                // "email" message is set last and is the one shown.
                email.setError(userData.getError("login_name"));
                userData.setError("login_name", null);
            }

            if (userData.hasError("email")) {
                email.setError(userData.getError("email"));
                userData.setError("email", null);
            }

            if (userData.hasError("accepted_agb")) {
                acceptAgbs.setError(userData.getError("accepted_agb"));
                userData.setError("accepted_agb", null);
            }

            if (userData.hasError("accepted_data_handling")) {
                acceptDataPolicy.setError(userData.getError("accepted_data_handling"));
                userData.setError("accepted_data_handling", null);
            }

            // collect all additional errors and show them in toast
            StringBuilder errors = new StringBuilder();

            // Each leftover error is appended as "key: value " after one newline; with none left
            // the toast shows only the title.
            if (userData.hasErrors()) {
                errors.append("\n");
                for (Map.Entry<String, String> pair : userData.getErrors().entrySet()) {
                    errors.append(pair.getKey() + ": " + pair.getValue() + " ");
                }
            }

            Toast.makeText(getActivity(), getString(R.string.message_registration_error_title) + errors.toString(),
                    Toast.LENGTH_SHORT).show();
        } else {

            Toast.makeText(getActivity(), R.string.message_registration_ok_title, Toast.LENGTH_SHORT).show();
            
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor edit = prefs.edit();
                // The saved JSON includes the generated password and is what onActivityCreated
                // reads back.
                edit.putString("com.dravaria.restmycar.USER_REGISTRATION", userData.toJson().toString());
                edit.commit();
            } catch (JSONException e) {
                // A serialization failure is only logged; the fragment still pops the back stack.
                MyLog.w(e);
            }

            // pop back stack
            getFragmentManager().popBackStack();
        }
    }

    /**
     * The other sync callbacks do not concern this form and do nothing.
     */
    @Override
    public void onAdvertismentUpdated(int resultCode, AdvertismentInfo info) {
        // ignore here
    }

    @Override
    public void onUnitsUpdated(int resultCode) {
        // ignore
    }

    @Override
    public void onUnitUpdated(int resultCode, long unitId) {
        // ignore
    }

    @Override
    public void onUnitsUpdated(int resultCode, List<Long> unitIds) {
        // ignore
    }
}
