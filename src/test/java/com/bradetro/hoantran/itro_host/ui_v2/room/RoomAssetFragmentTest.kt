/*
 * Checks the room asset screen against the stub's assets table: listing assets per room, adding
 * one with a required name, moving one to another room of the same hostel, and deleting one.
 * Helpers read a row's text from a RecyclerView, click or type by view id, and tap a list row. act
 * opens a row's AssetDetailFragment, which must be the only child fragment, and presses one of its
 * dialog buttons. Screens that open on top are found among the activity's fragments by type.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.StubTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class RoomAssetFragmentTest : StubTestBase() {
    /**
     * Reads the chosen TextView from every laid-out row; rows that are not laid out are absent,
     * and a row without that view throws.
     */
    private fun rows(f: Fragment, list: Int = R.id.rcv_asset, text: Int = android.R.id.text1) =
        f.requireView().findViewById<RecyclerView>(list).let { r ->
            (0 until r.childCount).map { r.getChildAt(it).findViewById<TextView>(text).text.toString() }
        }

    private fun click(f: Fragment, id: Int) {
        f.requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun tap(f: Fragment, list: Int, row: Int) {
        f.requireView().findViewById<RecyclerView>(list).getChildAt(row).performClick()
        idle()
    }

    private fun type(f: Fragment, id: Int, s: String) = f.requireView().findViewById<EditText>(id).setText(s)

    private inline fun <reified T> shown() = activity.supportFragmentManager.fragments.filterIsInstance<T>()

    /** Taps the asset row and the detail dialog's button. */
    private fun act(f: RoomAssetFragment, row: Int, button: Int) {
        tap(f, R.id.rcv_asset, row)
        // single() fails if the tap opened no detail or more than one.
        val detail = f.childFragmentManager.fragments.single() as AssetDetailFragment
        (detail.dialog as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun listsAssetsOrEmptyView() {
        // Room 103 is expected to have no assets, so its list is empty and view_empty shows.
        assertEquals(listOf("Giường", "Tủ lạnh"), rows(show(RoomAssetFragment.newInstance(101))))
        val empty = show(RoomAssetFragment.newInstance(103))
        assertEquals(View.VISIBLE, empty.requireView().findViewById<View>(R.id.view_empty).visibility)
        assertEquals(listOf<String>(), rows(empty))
    }

    @Test
    fun addsAsset() {
        val list = show(RoomAssetFragment.newInstance(101))
        click(list, R.id.btn_add)
        val add = shown<AddRoomAssetFragment>().single()
        click(add, R.id.btn_done)
        // With no name, the stub's required check answers 422 and the add screen stays open.
        assertEquals("Tên tài sản không được để trống", ShadowToast.getTextOfLatestToast())
        type(add, R.id.edt_name, "Máy lạnh")
        click(add, R.id.btn_done)
        // After a successful add, the screen closes and the new asset comes last, because newRow
        // appends.
        assertTrue(shown<AddRoomAssetFragment>().isEmpty())
        assertEquals(listOf("Giường", "Tủ lạnh", "Máy lạnh"), rows(list))
    }

    @Test
    fun movesAssetToChosenRoom() {
        val list = show(RoomAssetFragment.newInstance(102))
        act(list, 0, AlertDialog.BUTTON_POSITIVE)
        val move = shown<MoveAssetFragment>().single()
        // move-targets in the stub lists the other rooms of the same hostel; each row shows the
        // room name and the hostel name.
        assertEquals(listOf("Phòng A1 - Nhà trọ Hoa Sen", "Phòng B1 - Nhà trọ Hoa Sen"), rows(move, R.id.rcv, R.id.txt_name))
        // The test expects "a1" to match A1, so the search ignores case.
        type(move, R.id.edt_search, "a1")
        idle()
        assertEquals(listOf("Phòng A1 - Nhà trọ Hoa Sen"), rows(move, R.id.rcv, R.id.txt_name))
        tap(move, R.id.rcv, 0)
        type(move, R.id.edt_receiver, "An")
        click(move, R.id.btn_done)
        // The stub checks the receiver before the mover. With only the receiver typed, the mover's
        // message comes back; with only the mover typed, the receiver's message comes back.
        assertEquals("Người chuyển không được để trống", ShadowToast.getTextOfLatestToast())
        type(move, R.id.edt_receiver, "")
        type(move, R.id.edt_mover, "Bình")
        click(move, R.id.btn_done)
        assertEquals("Người nhận không được để trống", ShadowToast.getTextOfLatestToast())
        type(move, R.id.edt_receiver, "An")
        click(move, R.id.btn_done)
        assertTrue(shown<MoveAssetFragment>().isEmpty())
        // Room 102's one asset has moved, so its list is empty, and room 101 shows that asset
        // after its own two.
        assertEquals(listOf<String>(), rows(list))
        assertEquals(listOf("Giường", "Tủ lạnh", "Quạt"), rows(show(RoomAssetFragment.newInstance(101))))
    }

    @Test
    fun deletesAsset() {
        val list = show(RoomAssetFragment.newInstance(101))
        act(list, 0, AlertDialog.BUTTON_NEGATIVE)
        // The success message is matched in any dialog shown, through the dialog's standard
        // message view.
        assertTrue(ShadowDialog.getShownDialogs().any {
            it.findViewById<TextView>(android.R.id.message)?.text == "Xoá thành công!"
        })
        assertEquals(listOf("Tủ lạnh"), rows(list))
    }
}
