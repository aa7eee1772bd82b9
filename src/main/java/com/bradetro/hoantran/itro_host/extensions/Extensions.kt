/*
 * Shows a one-button message dialog from a fragment and reports the tap through a listener.
 */
package com.bradetro.hoantran.itro_host.extensions

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

interface OnButtonClickListener {
    fun onClick()
}

/** A dialog with the message and an OK button that calls the listener. */
fun Fragment.showSuccessDialog(message: String, listener: OnButtonClickListener) {
    // requireContext throws if the fragment is detached, and closing the dialog any way other than
    // OK never calls the listener.
    AlertDialog.Builder(requireContext())
        .setMessage(message)
        .setPositiveButton("OK") { _, _ -> listener.onClick() }
        .show()
}
