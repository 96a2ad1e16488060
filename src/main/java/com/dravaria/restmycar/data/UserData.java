package com.dravaria.restmycar.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link UserData} holds data for REST
 *
 */
public class UserData implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 690442218440627815L;

    public static final String JSON_LOGIN_NAME = "login_name";
    public static final String JSON_FIRST_NAME = "firstname";
    public static final String JSON_SUR_NAME = "surname";
    public static final String JSON_EMAIL = "email";
    public static final String JSON_DEFAULT_LANGUAGE = "default_lang";

    public static final String JSON_NEWSLETTER = "newsletter";
    public static final String JSON_ACCEPT_TOS = "accepted_agb";
    public static final String JSON_ACCEPT_DATA_PRIVACY = "accepted_data_handling";
    
    public static final String JSON_DEVICE_ID = "device_id";
    public static final String JSON_DEVICE_INFO = "device_info";
    public static final String JSON_OS_VERSION = "os_version";
    public static final String JSON_APP_VERSION = "app_version";
    
    
 
    private String loginName;
    private String firstName;
    private String surName;

    private String email;

    /**
     * Neither password field is read from or written to JSON by this class.
     */
    private String password;
    private String passwordConfirmation;
    private boolean acceptDataPrivacy;
    private boolean acceptTOS;


    private Locale defaultLanguage;
    private boolean newsletter;

    private String deviceId;
    private String deviceInfo;
    private String osVersion;
    private String appVersion;
    
    // all errors
    private Map<String, String> errors = new HashMap<String, String>();

    /**
     * Standard {@link UserData}.
     */
    protected UserData() {
        // Falls back to the device locale.
        this(Locale.getDefault());
    }

    /**
     * Creates {@link UserData} for requests.
     * 
     * @param defaultLanguage
     *            the default {@link Locale} of this request
     */
    public UserData(Locale defaultLanguage) {
        super();
        // A null locale falls back to the device locale, so defaultLanguage is non-null after
        // construction.
        this.defaultLanguage = defaultLanguage != null ? defaultLanguage : Locale.getDefault();
    }

   

    /**
     * Creates a {@link UserData} from JSON.
     * 
     * @param jsonObject
     *            the JSON to read
     * @throws JSONException
     *             if json Exception occurs.
     */
    public UserData(JSONObject jsonObject) throws JSONException {
        // Starts with the device locale, which is replaced below.
        this();

        // optString yields "" for a missing key, so absent fields become empty strings rather than
        // null. optBoolean yields false for a missing key.
        loginName = jsonObject.optString(JSON_LOGIN_NAME);
        firstName = jsonObject.optString(JSON_FIRST_NAME);
        surName = jsonObject.optString(JSON_SUR_NAME);
        email = jsonObject.optString(JSON_EMAIL);
        acceptDataPrivacy = jsonObject.optBoolean(JSON_ACCEPT_DATA_PRIVACY);
        acceptTOS = jsonObject.optBoolean(JSON_ACCEPT_TOS);

        newsletter = jsonObject.optBoolean(JSON_NEWSLETTER);
        // isNull is true for a missing key or a JSON null, and both cases keep the device locale.
        if (!jsonObject.isNull(JSON_DEFAULT_LANGUAGE)) {
            // The value is taken as a language code only; country and variant stay empty.
            defaultLanguage = new Locale(jsonObject.getString(JSON_DEFAULT_LANGUAGE));
        } else {
            defaultLanguage = Locale.getDefault();
        }
        deviceId = jsonObject.optString(JSON_DEVICE_ID);
        deviceInfo = jsonObject.optString(JSON_DEVICE_INFO);
        osVersion = jsonObject.optString(JSON_OS_VERSION);
        appVersion = jsonObject.optString(JSON_APP_VERSION);
    }

    
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirmation() {
        return passwordConfirmation;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    
    
    public boolean isAcceptDataPrivacy() {
        return acceptDataPrivacy;
    }

    public void setAcceptDataPrivacy(boolean acceptDataPrivacy) {
        this.acceptDataPrivacy = acceptDataPrivacy;
    }

    public boolean isAcceptTOS() {
        return acceptTOS;
    }

    public void setAcceptTOS(boolean acceptTOS) {
        this.acceptTOS = acceptTOS;
    }

    public Locale getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Accepts null, but toJson dereferences this value, so it must be set before serializing.
     */
    public void setDefaultLanguage(Locale defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }


    /**
     * Clears all errors of in this bean.
     */
    public void clearErrors() {
        errors.clear();
    }

    /**
     * Returns whether there are errors in this bean
     * 
     * @return <code>true</code> if there are errors
     */
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /**
     * Return as whether the given field has an error.
     * 
     * @param field
     *            the filed's name.
     * @return <code>true</code> if the filed has an error.
     */
    public boolean hasError(String field) {
        return errors.containsKey(field);
    }

    /**
     * Returns the error for the given field.
     * 
     * @param field
     *            the field
     * @return the error for the given field or null, if there is no error
     */
    public String getError(String field) {
        return errors.get(field);
    }

    /**
     * Returns all errors.
     * 
     * @return a list filed errors
     */
    public Map<String, String> getErrors() {
        // Returns the live map, so changes made by the caller alter this bean's errors.
        return this.errors;
    }

    /**
     * Sets an error for a field. Overrides all older errors for the field name.
     * 
     * @param field
     *            the field
     * @param error
     *            the error message. Removes any old error message, if null is
     *            used.
     */
    public void setError(String field, String error) {
        // A null error clears the field instead of storing null.
        if (error != null) {
            errors.put(field, error);
        } else {
            errors.remove(field);
        }
    }

  

    /**
     * Returns JSON of all non-null fields.
     * 
     * @return a json representation of the fileds
     * @throws JSONException i Exception occurs.
     */
    public JSONObject toJson() throws JSONException {
        // org.json drops keys whose value is null, so unset string fields are left out.
        final JSONObject json = new JSONObject();
        json.put(JSON_LOGIN_NAME, loginName);
        json.put(JSON_FIRST_NAME, firstName);
        json.put(JSON_SUR_NAME, surName);
        
        json.put(JSON_EMAIL, email);
        // Only the language code is sent, so country and variant are lost on a round trip.
        json.put(JSON_DEFAULT_LANGUAGE, defaultLanguage.getLanguage());
        json.put(JSON_NEWSLETTER, newsletter);
        json.put(JSON_ACCEPT_DATA_PRIVACY, acceptDataPrivacy);
        json.put(JSON_ACCEPT_TOS, acceptTOS);

        json.put(JSON_DEVICE_ID, deviceId);
        json.put(JSON_DEVICE_INFO, deviceInfo);
        json.put(JSON_OS_VERSION, osVersion);
        json.put(JSON_APP_VERSION, appVersion);
        
        return json;
    }
}
