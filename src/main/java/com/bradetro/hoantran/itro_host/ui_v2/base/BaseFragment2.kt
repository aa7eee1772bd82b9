/*
 * Base fragments whose error toast and progress spinner come from two Fragment extensions, which
 * the bottom-sheet base shares. Each base keeps its own dialog field and stores whatever
 * toggleProgress returns.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal

open class BaseFragment2 : Fragment() {
    private var progressDialog: Dialog? = null

    fun resolveError(signal: BaseErrorSignal) = showError(signal)

    fun showOrHideProgressDialog(show: Boolean?) {
        progressDialog = toggleProgress(progressDialog, show)
    }
}

open class BaseFragmentRightTo : BaseFragment2()

/** Shows the error's message, or its status when the server gave none. */
internal fun Fragment.showError(signal: BaseErrorSignal) {
    /**
     * A detached fragment has no context, so it shows nothing.
     */
    Toast.makeText(context ?: return, signal.message ?: "Error ${signal.status}", Toast.LENGTH_SHORT).show()
}

/** Shows a spinner dialog while show is true and closes it otherwise; returns the dialog on screen. */
internal fun Fragment.toggleProgress(dialog: Dialog?, show: Boolean?): Dialog? {
    // The old dialog is always closed first, so repeated true calls never stack spinners; null
    // counts as false.
    dialog?.dismiss()
    if (show != true) return null
    val context = context ?: return null
    return Dialog(context).apply {
        setContentView(ProgressBar(context))
        // Not cancelable, so back cannot hide it while loading is still true.
        setCancelable(false)
        show()
    }
}
