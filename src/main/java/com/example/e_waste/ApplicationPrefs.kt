/*
 * Wraps one private SharedPreferences file in typed getters and setters for onboarding, survey,
 * registration and login flags, for the user's stored location and type strings, and adds a
 * network check. Each getter reads one key named in Constants. When that key was never written,
 * the getter falls back to false or an empty string, so a fresh install reads as all-unset.
 * Setters write through apply(), which updates the in-memory values at once and saves them to disk
 * in the background. Delete methods remove a key so its getter returns the empty default again.
 * Every instance opens the file by the same name and so sees the same stored values.
 */
package com.example.e_waste

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.example.e_waste.slider.App

class ApplicationPrefs{
    // SharedPreferences
    private val mPreferences: SharedPreferences

    init {
        // Opened once per instance, from the context returned by App.self(); MODE_PRIVATE keeps
        // the file readable only by this app.
        mPreferences = App.self().getSharedPreferences(Constants.APPLICATION_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * Reads the IS_FIRST_TIME key; returns false until setNotFirstTime(true) has been called, so
     * the very first launch sees false.
     */
    fun isNotFirstTime(): Boolean
    { return mPreferences.getBoolean(Constants.IS_FIRST_TIME, false) }

    fun setNotFirstTime(`val`: Boolean)
    {
        // Each setter takes a fresh editor and finishes with apply(), so a read straight
        // afterwards already sees the new value even if the disk write has not ended.
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.IS_FIRST_TIME, `val`).apply()
    }

    fun firstTimeSurvey(): Boolean
    { return mPreferences.getBoolean(Constants.FIRST_TIME_SURVEY, false) }

    fun setFirstTimeSurvey(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.FIRST_TIME_SURVEY, `val`).apply()
    }

    fun surveySending(): Boolean
    { return mPreferences.getBoolean(Constants.SURVEY_SENDING, false) }

    fun setSurveySending(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.SURVEY_SENDING, `val`).apply()
    }

    fun videoWatched(): Boolean
    { return mPreferences.getBoolean(Constants.VIDEO_IS_WATCHED, false) }

    fun setVideoWatched(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.VIDEO_IS_WATCHED, `val`).apply()
    }

    /**
     * Passing "" as the default means an absent key yields an empty string, not null, despite the
     * nullable return type.
     */
    fun registryUser(): String?
    { return mPreferences.getString(Constants.REGISTRY_USER, "") }

    fun setRegistryUser(s: String)
    {
        val mEditor = mPreferences.edit()
        mEditor.putString(Constants.REGISTRY_USER, s).apply()
    }

    fun registryCompleted(): Boolean
    { return mPreferences.getBoolean(Constants.REGISTRY_IS_COMPLETED, false) }

    fun setRegistryCompleted(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.REGISTRY_IS_COMPLETED, `val`).apply()
    }

    fun registrySent(): Boolean
    { return mPreferences.getBoolean(Constants.REGISTRY_IS_SENT, false) }

    fun setRegistrySent(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.REGISTRY_IS_SENT, `val`).apply()
    }

    fun existingUser(): Boolean
    { return mPreferences.getBoolean(Constants.USER_IS_EXISTING, false) }

    fun setExistingUser(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.USER_IS_EXISTING, `val`).apply()
    }

    fun existingEmail(): Boolean
    { return mPreferences.getBoolean(Constants.EMAIL_IS_EXISTING, false) }

    fun setExistingEmail(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.EMAIL_IS_EXISTING, `val`).apply()
    }

    fun existingCompany(): Boolean
    { return mPreferences.getBoolean(Constants.COMPANY_IS_EXISTING, false) }

    fun setExistingCompany(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.COMPANY_IS_EXISTING, `val`).apply()
    }

    fun registeredUser(): Boolean
    { return mPreferences.getBoolean(Constants.USER_IS_REGISTERED, false) }

    fun setRegisteredUser(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.USER_IS_REGISTERED, `val`).apply()
    }

    fun userIsLogin(): String?
    { return mPreferences.getString(Constants.USER_IS_LOGIN, "") }

    fun setUserLogin(s: String)
    {
        val mEditor = mPreferences.edit()
        mEditor.putString(Constants.USER_IS_LOGIN, s).apply()
    }

    /**
     * Removes the key rather than storing an empty string; userIsLogin() then returns "", so a
     * deleted login looks the same as one never set.
     */
    fun deleteUserLogin()
    {
        val mEditor = mPreferences.edit()
        mEditor.remove(Constants.USER_IS_LOGIN)
        mEditor.apply()
    }

    fun userEnt(): String?
    { return mPreferences.getString(Constants.ENTIDAD_USER, "") }

    fun setUserEnt(s: String)
    {
        val mEditor = mPreferences.edit()
        mEditor.putString(Constants.ENTIDAD_USER, s).apply()
    }

    fun deleteUserEnt()
    {
        val mEditor = mPreferences.edit()
        mEditor.remove(Constants.ENTIDAD_USER)
        mEditor.apply()
    }

    fun userMpio(): String?
    { return mPreferences.getString(Constants.MUNICIPIO_USER, "") }

    fun setUserMpio(s: String)
    {
        val mEditor = mPreferences.edit()
        mEditor.putString(Constants.MUNICIPIO_USER, s).apply()
    }

    fun deleteUserMpio()
    {
        val mEditor = mPreferences.edit()
        mEditor.remove(Constants.MUNICIPIO_USER)
        mEditor.apply()
    }

    fun userLoc(): String?
    { return mPreferences.getString(Constants.LOCALIDAD_USER, "") }

    fun setUserLoc(s: String)
    {
        val mEditor = mPreferences.edit()
        mEditor.putString(Constants.LOCALIDAD_USER, s).apply()
    }

    fun deleteUserLoc()
    {
        val mEditor = mPreferences.edit()
        mEditor.remove(Constants.LOCALIDAD_USER)
        mEditor.apply()
    }

    fun userType(): String?
    { return mPreferences.getString(Constants.TYPE_OF_USER, "") }

    fun setUserType(s: String)
    {
        val mEditor = mPreferences.edit()
        mEditor.putString(Constants.TYPE_OF_USER, s).apply()
    }

    fun deleteUserType()
    {
        val mEditor = mPreferences.edit()
        mEditor.remove(Constants.TYPE_OF_USER)
        mEditor.apply()
    }

    fun firstViewDisclaymer(): Boolean
    { return mPreferences.getBoolean(Constants.DISCLAYMER_IS_VIEW, false) }

    fun setFirstViewDisclaymer(`val`: Boolean)
    {
        val mEditor = mPreferences.edit()
        mEditor.putBoolean(Constants.DISCLAYMER_IS_VIEW, `val`).apply()
    }

    /**
     * Uses the passed context rather than App.self(). Returns true only when an active network
     * exists, is connected, and is Wi-Fi or mobile; a connected Ethernet network returns false, as
     * does having no network at all.
     */
    fun conexionInternet(context: Context): Boolean
    {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var activeNetwork: NetworkInfo? = cm.getActiveNetworkInfo()
        return (activeNetwork != null && activeNetwork.isConnected()
                && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE))
    }
}
