package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.View
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.StubTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w480dp-h1600dp")
class ListTenantProblemTest : StubTestBase() {
    private lateinit var screen: ListTenantProblemFragment

    private fun open(hostelId: Int): View {
        renter(hostelId)
        screen = show(ListTenantProblemFragment.newInstance())
        return screen.requireView()
    }

    @Test
    fun listShowsOnlyStoredHostelsProblemsOrEmptyView() {
        val view = open(1)
        assertEquals("Hỏng vòi nước, Cửa bị kẹt, Dột mái", shown(view.findViewById(R.id.rcv)))
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_empty).visibility)
        assertEquals(View.VISIBLE, open(3).findViewById<View>(R.id.view_empty).visibility)
    }

    @Test
    fun deleteTakesProblemOffScreen() {
        val view = open(1)
        tap(view, "Cửa bị kẹt")
        tap(detail(screen), "Xoá")
        assertNull(stub.row("troubles", 3))
        assertEquals("Hỏng vòi nước, Dột mái", shown(view.findViewById(R.id.rcv)))
    }
}
