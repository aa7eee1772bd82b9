/*
 * ViewModel for the room detail screen, adding no members to BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel

class RoomDetailViewModel : BaseViewModel()
