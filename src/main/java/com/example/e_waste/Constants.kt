/*
 * Holds the preferences file name and the key strings under which ApplicationPrefs stores each
 * value.
 */
package com.example.e_waste

object Constants {
    // First Time Login
    val IS_FIRST_TIME = "is_first_time"
    /**
     * This is the file name, not a key; renaming it or any key string leaves values saved earlier
     * unread, so getters return their defaults.
     */
    val APPLICATION_PREFS = "app_preference"
    val FIRST_TIME_SURVEY = "is_first_time_survey"
    val SURVEY_SENDING = "survey_sending"
    val VIDEO_IS_WATCHED = "video_watched"
    val REGISTRY_USER = "registry_user"
    val REGISTRY_IS_COMPLETED = "registry_completed"
    val REGISTRY_IS_SENT = "registry_sent"
    val USER_IS_EXISTING = "existing_user"
    val EMAIL_IS_EXISTING = "existing_email"
    val COMPANY_IS_EXISTING = "existing_company"
    val USER_IS_REGISTERED = "registered_user"
    val USER_IS_LOGIN = "login_user"
    val ENTIDAD_USER = "ent_user"
    val MUNICIPIO_USER = "mpio_user"
    val LOCALIDAD_USER = "loc_user"
    val TYPE_OF_USER = "user_type"
    val DISCLAYMER_IS_VIEW = "disclaymer_view"
}
