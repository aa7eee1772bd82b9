/*
 * A view model that adds nothing to BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel

class ListProblemViewModel : BaseViewModel() {}
