/*
 * Gives bottom-sheet dialogs the same error toast and progress spinner as BaseFragment2, through
 * the shared Fragment extensions.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import android.app.Dialog
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    private var progressDialog: Dialog? = null

    fun resolveError(signal: BaseErrorSignal) = showError(signal)

    fun showOrHideProgressDialog(show: Boolean?) {
        // The returned dialog replaces the field, so at most one spinner is tracked.
        progressDialog = toggleProgress(progressDialog, show)
    }
}
