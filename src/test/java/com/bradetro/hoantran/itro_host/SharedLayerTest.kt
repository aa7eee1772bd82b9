/*
 * Tests the shared layer: a transport failure reaching the observer's failure path with loading
 * cleared, and stored login, permissions and labels shaping MainActivity's start screen.
 */
package com.bradetro.hoantran.itro_host

import android.view.View
import android.widget.TextView
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.ui_v2.room.RoomAssetViewModel
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SharedLayerTest : StubTestBase() {
    @Test
    fun transportErrorReachesFailure() {
        // With the stub stopped before the call, the request fails at the transport level instead
        // of getting an HTTP status.
        stub.stop()
        val viewModel = RoomAssetViewModel()
        viewModel.getRoomAsset(101)
        idle()
        assertEquals(BaseObserver.STATUS_NETWORK_ERROR, viewModel.errorSignal.value?.status)
        // Loading must be cleared on the error path too, not only after a response.
        assertEquals(false, viewModel.loadingStatus.value)
    }

    @Test
    fun storedLoginAndLabelsShapeTheStartScreen() {
        // A user of type 6 holding only view-report-break. The stored label for BREAK_STATUS_NEW
        // should become the first tab's text.
        activity.getSharedPreferences("user", 0).edit().putString("data_user", "{\"user\":{\"type\":6}}")
            .putString("permissions", "[\"view-report-break\"]").commit()
        activity.getSharedPreferences("language", 0).edit().putString("BREAK_STATUS_NEW", "New").commit()
        // A new activity is built so it reads the preferences just written.
        var start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(View.INVISIBLE, start.findViewById<TextView>(R.id.btn_add).visibility)
        assertEquals("New", start.findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)?.text)
        // With add-report-break alone, the add button is visible on the next start.
        activity.getSharedPreferences("user", 0).edit().putString("permissions", "[\"add-report-break\"]").commit()
        start = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(View.VISIBLE, start.findViewById<TextView>(R.id.btn_add).visibility)
    }
}
