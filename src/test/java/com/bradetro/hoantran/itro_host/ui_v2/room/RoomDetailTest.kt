/*
 * Checks the room detail screen against the stub's rooms data: the tab set for each room type, the
 * info page's fields, image strip, save and delete, and the lists on the later pages. page selects
 * a pager index and fetches that page's fragment from the adapter. rows reads each list row as a
 * single TextView. fields takes the EditTexts that are direct children of the info page, in layout
 * order.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.StubTestBase
import com.bradetro.hoantran.itro_host.model.HostelDetail.Companion.BAO_PHONG
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class RoomDetailTest : StubTestBase() {
    private fun detail(roomId: Int, hostelId: Int, type: Int) = show(RoomDetailFragment.newInstance(roomId, hostelId, type))

    /** The view of the detail's page at index, once the pager shows it. */
    private fun page(detail: RoomDetailFragment, index: Int): View {
        val pager = detail.requireView().findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = index
        idle()
        // The adapter is asked for the fragment at index, which the test expects to be the page
        // just shown.
        return (pager.adapter!!.instantiateItem(pager, index) as Fragment).requireView()
    }

    /**
     * Each row is expected to be one TextView, so a multi-line row compares as one string joined
     * by newlines.
     */
    private fun rows(page: View) = page.findViewById<RecyclerView>(R.id.rcv).run {
        (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
    }

    /** The info page's six fields, which follow its button row and image strip. */
    private fun fields(info: View) = (info as ViewGroup).run { (0 until childCount).map { getChildAt(it) }.filterIsInstance<EditText>() }

    @Test
    fun tabs() {
        // A BAO_PHONG room has five tabs; a type 0 room has six, with the bed list at index 1.
        assertEquals(5, detail(101, 1, BAO_PHONG).requireView().findViewById<TabLayout>(R.id.tab_layout).tabCount)
        val tabs = detail(201, 2, 0).requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(6, tabs.tabCount)
        assertEquals("Giường", tabs.getTabAt(1)!!.text)
    }

    @Test
    fun infoShowsTheRoomAndSavesEdits() {
        val info = page(detail(101, 1, BAO_PHONG), 0)
        assertEquals(listOf("Phòng A1", "A", "3000000", "3000000", "20", "3"), fields(info).map { it.text.toString() })
        val images = info.findViewById<RecyclerView>(R.id.rcv_image)
        assertEquals(2, images.adapter!!.itemCount)
        // The strip holds the add tile and one seed image; deleting child 1 and then picking
        // through child 0 leaves one image, which the save below stores.
        images.getChildAt(1).findViewById<View>(R.id.btn_delete).performClick()
        val picked = File(activity.cacheDir, "new.png")
        // The picked file is a real 4 by 4 PNG, and the stored path is expected to start with
        // /uploads/resized_.
        picked.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        images.getChildAt(0).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        fields(info)[0].setText("")
        info.findViewById<View>(R.id.btn_save).performClick()
        idle()
        // The stub's required check rejects the empty name before it changes anything, so the
        // first save stores nothing.
        assertEquals("Tên phòng không được để trống", ShadowToast.getTextOfLatestToast())
        fields(info)[0].setText("Phòng A1 mới")
        fields(info)[2].setText("03100000")
        info.findViewById<View>(R.id.btn_save).performClick()
        idle()
        // Index 2 reads back without the typed leading zero, so after the save the screen shows
        // the number rather than the raw text.
        assertEquals("3100000", fields(info)[2].text.toString())
        assertEquals("Phòng A1 mới", stub.row("rooms", 101)!!["name"].asString)
        val saved = stub.row("rooms", 101)!!.getAsJsonArray("images")
        assertEquals(1, saved.size())
        assertTrue(saved[0].asJsonObject["image"].asString.startsWith("/uploads/resized_"))
    }

    @Test
    fun deleteRemovesTheRoomAndClosesTheDetail() {
        val detail = detail(102, 1, BAO_PHONG)
        page(detail, 0).findViewById<View>(R.id.btn_delete).performClick()
        idle()
        assertNull(stub.row("rooms", 102))
        // After the delete, the stub has no row 102, and the detail fragment is no longer added.
        assertFalse(detail.isAdded)
    }

    @Test
    fun listsShowTheRoomsRows() {
        val room = detail(101, 1, BAO_PHONG)
        // Page 1 lists renters, page 2 contracts and page 3 invoices, each row's lines joined by
        // newlines.
        assertEquals(listOf("Nguyễn Văn An\n0901234567", "Trần Thị Bình\n0912345678"), rows(page(room, 1)))
        assertEquals(listOf("Nguyễn Văn An\n01/06/2026 - 31/05/2027"), rows(page(room, 2)))
        assertEquals(listOf("10/2026\n3450000\nĐã thanh toán", "11/2026\n3520000\nChưa thanh toán"), rows(page(room, 3)))
        // For a type 0 room, page 1 is the bed list.
        assertEquals(listOf("Giường 1\n1200000\nĐang ở", "Giường 2\n1200000\nTrống"), rows(page(detail(201, 2, 0), 1)))
        val empty = page(detail(102, 1, BAO_PHONG), 1)
        // Room 102 is expected to have no renters, so page 1 shows tvEmpty.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
