/*
 * Checks the tenant's problem list, which shows only the troubles of the hostel stored by renter.
 * Each call to open builds a fresh fragment. Tests read the fragment's rcv list and empty view,
 * delete through the detail that opens as the screen's child, and bind ProblemAdapter rows
 * directly to check how a reused row behaves.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.StubTestBase
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import com.bradetro.hoantran.itro_host.model.Problem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w480dp-h1600dp")
class ListTenantProblemTest : StubTestBase() {
    /**
     * open sets screen, and detail(screen) uses it after a tap.
     */
    private lateinit var screen: ListTenantProblemFragment

    private fun open(hostelId: Int): View {
        renter(hostelId)
        screen = show(ListTenantProblemFragment.newInstance())
        return screen.requireView()
    }

    @Test
    fun listShowsOnlyStoredHostelsProblemsOrEmptyView() {
        val view = open(1)
        assertEquals("Cửa bị kẹt, Hỏng vòi nước, Dột mái", shown(view.findViewById(R.id.rcv)))
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_empty).visibility)
        // The test expects hostel 3 to have no troubles, so view_empty shows; this open replaces
        // screen.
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

    @Test
    fun recycledRowDropsTheLastProblemsImageAndContent() {
        val adapter = ProblemAdapter(arrayListOf(Problem(title = "B", createdAt = "02/12/2026 08:30"),
            Problem(title = "A", content = "a", createdAt = "01/12/2026 08:30", images = listOf(ImageTrouble(1, "/a.jpg")))))
        // The row is bound first to the problem that has content and an image, then rebound to the
        // one with neither, as a recycled row would be. The ColorDrawable marks the old image: the
        // rebind has to replace it and clear the content text.
        val row = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(row, 1)
        val picture = ColorDrawable()
        row.itemView.findViewById<ImageView>(R.id.image).setImageDrawable(picture)
        adapter.onBindViewHolder(row, 0)
        assertNotSame(picture, row.itemView.findViewById<ImageView>(R.id.image).drawable)
        assertEquals("", row.itemView.findViewById<TextView>(R.id.txt_content).text.toString())
    }
}
