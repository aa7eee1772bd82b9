/*
 * Tests ListDistrictFragment shown as a dialog over the activity, plus ListDistrictViewModel's
 * cashback query. Single pick returns the tapped district and closes. Multiple pick keeps ticks
 * through a search and returns them on done. The helpers show the dialog, type into search, read
 * rows and names, and tap. Each one drains the looper so list and LiveData updates settle before
 * the next check.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.StubTestBase
import com.bradetro.hoantran.itro_host.model.District
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ListDistrictFragmentTest : StubTestBase() {
    private fun sheet(f: ListDistrictFragment) = f.also { it.show(activity.supportFragmentManager, null); idle() }
    private fun ListDistrictFragment.search(text: String) = requireView().findViewById<EditText>(R.id.edt_search).setText(text).also { idle() }
    /**
     * getChildAt counts laid-out children, so after a search index 0 is the first row left.
     */
    private fun ListDistrictFragment.row(i: Int) = requireView().findViewById<RecyclerView>(R.id.rcv).getChildAt(i)
    private fun ListDistrictFragment.names() = requireView().findViewById<RecyclerView>(R.id.rcv).run {
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.txt_name).text.toString() }
    }
    private fun View.tap() = performClick().also { idle() }

    @Test
    fun singlePickHandsBackTheTappedDistrictAlsoAfterASearch() {
        // Province "01" has these four districts in the stub, in this order.
        val f = sheet(ListDistrictFragment.newInstance("01"))
        var picked: District? = null
        f.onDistrictSelectListener = object : ListDistrictFragment.OnDistrictSelectListener {
            override fun onSelected(district: District) { picked = district }
        }
        assertEquals(listOf("Ba Đình", "Hoàn Kiếm", "Tây Hồ", "Cầu Giấy"), f.names())
        // Single pick has no done button.
        assertEquals(View.GONE, f.requireView().findViewById<ImageView>(R.id.btn_done).visibility)
        // Search ignores case: "GIẤY" still finds "Cầu Giấy".
        f.search("GIẤY")
        assertEquals(listOf("Cầu Giấy"), f.names())
        f.row(0).tap()
        assertEquals("005", picked?.id)
        // The dialog dismisses itself after the pick.
        assertFalse(f.isAdded)
    }

    @Test
    fun multiplePickKeepsTicksHiddenBySearch() {
        val f = sheet(ListDistrictFragment.newInstance("01", ListDistrictFragment.TYPE_MULTIPLE))
        var picked: List<District>? = null
        f.onMultipleDistrictSelectListener = object : ListDistrictFragment.OnMultipleDistrictSelectListener {
            override fun onSelected(provinces: ArrayList<District>) { picked = provinces }
        }
        // Row 0 is ticked, and row 1 is ticked then unticked, so only the first stays picked.
        f.row(0).tap()
        f.row(1).tap()
        f.row(1).tap()
        // After searching "hồ", row 0 is Tây Hồ, which gets ticked here.
        f.search("hồ")
        f.row(0).tap()
        assertEquals(listOf("Tây Hồ"), f.names())
        assertEquals(View.VISIBLE, f.row(0).findViewById<ImageView>(R.id.img_tick).visibility)
        f.requireView().findViewById<ImageView>(R.id.btn_done).tap()
        // Both ticks come back, including the one made before the search hid its row.
        assertEquals(listOf("001", "003"), picked?.map { it.id })
    }

    @Test
    fun cashbackDistrictsComeForThatProvinceAlone() {
        val vm = ListDistrictViewModel().apply { getListDistrict("01") }
        idle()
        // Only districts of province "01" come back, each with its cashback amount.
        assertEquals(listOf("Ba Đình" to 50000L, "Cầu Giấy" to 30000L), vm.districtList.value?.map { it.name to it.cashBack })
    }
}
