/*
 * Shared helpers: looking up display labels in the language preferences, and stacking one fragment
 * over another's screen.
 */
package com.bradetro.hoantran.itro_host.util

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Preferences file holding the labels, keyed by label names such as LBL_ROOM.
 */
const val PREF_LANGUAGE = "language"

/** The stored label for key in the user's language, else the fallback. */
fun getLanguageValue(key: String, fallback: String, context: Context): String =
    context.getSharedPreferences(PREF_LANGUAGE, Context.MODE_PRIVATE).getString(key, null) ?: fallback

/** Puts newFragment over fragment's screen in containerId; Back returns to it. */
fun switchFragment(fragment: Fragment, newFragment: Fragment, containerId: Int) {
    // Uses add instead of replace, so the old fragment stays underneath. The commit runs
    // asynchronously, after this call returns.
    fragment.requireActivity().supportFragmentManager.beginTransaction()
        .add(containerId, newFragment)
        .addToBackStack(null)
        .commit()
}
