/*
 * Holds the shapes Gson fills from the stored login JSON (a user with its type, and the hostel of
 * a renter) and the accessors that read them. Each read opens the "user" preferences and parses
 * one key. A missing key reaches Gson as null.
 */
package com.bradetro.hoantran.itro_host.util

import android.content.Context
import com.google.gson.Gson

class User(var type: Int? = null)

class DataUser(var user: User? = null)

class RenterHostel(var hostelId: Int? = null)

/** Reads what the login stored in the preferences "user": data_user, permissions and renter_hostel, as JSON. */
object PrefUtil {
    const val PREF_USER = "user"
    const val KEY_DATA_USER = "data_user"
    const val KEY_PERMISSIONS = "permissions"
    const val KEY_RENTER_HOSTEL = "renter_hostel"

    private fun read(context: Context, key: String) =
        context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).getString(key, null)

    /**
     * Gson returns null for a null string, so this is null before any login data is stored.
     */
    fun getDataUser(context: Context): DataUser? = Gson().fromJson(read(context, KEY_DATA_USER), DataUser::class.java)

    /**
     * A missing entry gives an empty list. For example, ["view-report-break"] gives a list with
     * that one name.
     */
    fun getListPermissionName(context: Context): List<String> =
        Gson().fromJson(read(context, KEY_PERMISSIONS), Array<String>::class.java)?.toList() ?: emptyList()

    /**
     * Never null: a missing entry yields a RenterHostel whose hostelId is null.
     */
    fun getRenterHostel(context: Context): RenterHostel =
        Gson().fromJson(read(context, KEY_RENTER_HOSTEL), RenterHostel::class.java) ?: RenterHostel()
}
