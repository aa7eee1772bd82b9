/*
 * Drives the problem screens against the stub server and checks both what the screen shows and
 * what the stub stores. The top-level helpers walk the view tree: texts collects visible strings
 * depth-first, shown filters those strings, find locates a TextView by its exact text, and tap
 * climbs from that TextView to something clickable. Each test opens a tab of the list, taps a
 * problem to open its detail among that tab's child fragments, and acts on it. It then reads the
 * stub's troubles table and the regrouped tabs.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.app.Activity
import android.content.Intent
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
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Texts come in child order, depth-first; a view that is INVISIBLE or GONE drops its whole
 * subtree, so hidden views never reach the assertions.
 */
fun texts(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The texts on screen without times and contents. */
fun shown(v: View) = texts(v).filter { '/' !in it && !it.startsWith('"') }.joinToString()

/**
 * Returns the first match in depth-first order, hidden views included, or null when no TextView
 * holds exactly that text; a label shown twice resolves to the earlier one.
 */
fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

fun StubTestBase.tap(root: View, text: String) {
    // The !! makes a missing label fail right here.
    var v = find(root, text)!!
    // Labels often sit inside a clickable row, so the loop climbs parents until one has a click
    // listener; if none has one, the cast fails once it climbs past the root view.
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
    idle()
}

/**
 * Stores the renter's hostel as a small JSON object in the "user" preferences; commit writes
 * synchronously, so the value is in place before the next step.
 */
fun StubTestBase.renter(hostelId: Int) = activity.getSharedPreferences("user", 0).edit()
    .putString("renter_hostel", "{\"hostelId\":$hostelId}").commit()

/** Taps the add tile under root and answers the system picker with a new file. */
fun StubTestBase.pick(root: View) {
    tap(root, "+ Ảnh")
    // A fresh temp file on each call gives distinct names, so two picks become two entries in the
    // stub's files map instead of one overwriting the other.
    val file = File.createTempFile("pick", ".jpg").apply { writeText("jpg") }
    // Answers the activity last started for result with RESULT_OK and the file's URI, as a picker
    // would; if the tap above started nothing, nextStartedActivityForResult is null and this
    // throws.
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent,
        Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    idle()
}

fun Fragment.edit(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

/**
 * The detail is looked up among the host's child fragments; last() takes the newest one if several
 * are present.
 */
fun detail(host: Fragment) = host.childFragmentManager.fragments.filterIsInstance<DetailProblemFragment>().last().requireView()

/**
 * The tall screen lets each RecyclerView lay out all seed rows as children, because rows that are
 * not laid out would be missing from texts.
 */
@Config(qualifiers = "w480dp-h1600dp")
class ListProblemTest : StubTestBase() {
    // list is taken to be the activity's first fragment, and top is the newest fragment in the
    // content container: the create or edit screen after "+ Thêm" or "Sửa", and the list again
    // after a save.
    private val list get() = activity.supportFragmentManager.fragments.first() as ListProblemFragment
    private val top get() = activity.supportFragmentManager.fragments.last { it.id == android.R.id.content }

    // The test relies on only the page now shown being resumed among the list's child fragments,
    // so first { isResumed } returns that page.
    private fun tab(i: Int): Fragment {
        list.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = i
        idle()
        return list.childFragmentManager.fragments.first { it.isResumed }
    }

    private fun save() {
        top.requireView().findViewById<View>(R.id.btn_save).performClick()
        idle()
    }

    @Test
    fun tabsShowSeedProblemsGroupedByHostel() {
        val tabs = list.requireView().findViewById<TabLayout>(R.id.tab_layout)
        // The three tabs are expected in the order of the statuses 1, 2 and 3 that the stub's
        // troubles carry.
        assertEquals("Chưa sửa, Đang sửa, Đã sửa", (0..2).joinToString { tabs.getTabAt(it)!!.text!! })
        // Each hostel group shows a header with its count, followed by its titles.
        assertEquals("Nhà trọ Hoa Sen, 2 sự cố, Cửa bị kẹt, Hỏng vòi nước, Ký túc xá Bình An, 1 sự cố, Mất điện",
            shown(tab(0).requireView()))
        assertEquals("Nhà trọ Hoa Sen, 1 sự cố, Dột mái", shown(tab(1).requireView()))
        assertEquals("Ký túc xá Bình An, 1 sự cố, Hỏng quạt trần", shown(tab(2).requireView()))
    }

    @Test
    fun detailShowsProblemAndReceiveMovesItToProcessing() {
        val page = tab(0)
        tap(page.requireView(), "Hỏng vòi nước")
        val detail = detail(page)
        // take(3) keeps the title, creation time and content, the first three visible texts of the
        // detail.
        assertEquals(listOf("Hỏng vòi nước", "01/12/2026 08:30", "Vòi nước nhà tắm bị rò"), texts(detail).take(3))
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.rcv_image).childCount)
        tap(detail, "Tiếp nhận")
        // Receiving sets row 1's status to 2 in the stub, which moves the row from tab 0 to tab 1;
        // its hostel's count there drops from 2 to 1, and the groups change order.
        assertEquals(2, stub.row("troubles", 1)!!["status"].asInt)
        assertEquals("Ký túc xá Bình An, 1 sự cố, Mất điện, Nhà trọ Hoa Sen, 1 sự cố, Cửa bị kẹt", shown(page.requireView()))
        assertEquals("Nhà trọ Hoa Sen, 2 sự cố, Hỏng vòi nước, Dột mái", shown(tab(1).requireView()))
    }

    @Test
    fun completeSendsResponseDateAndImage() {
        val page = tab(1)
        tap(page.requireView(), "Dột mái")
        val detail = detail(page)
        // The test taps "Hoàn thành" twice: once to reach the response and finish-date fields, and
        // again, after filling them and picking an image, to submit.
        tap(detail, "Hoàn thành")
        detail.findViewById<EditText>(R.id.edt_response_content).setText("Đã lợp lại")
        detail.findViewById<EditText>(R.id.edt_date_finish).setText("10/12/2026")
        pick(detail)
        tap(detail, "Hoàn thành")
        val row = stub.row("troubles", 4)!!
        // The expected string is status 3, the response, the finish date and one fixed image,
        // which the stub builds from the images-fixed[] uploads.
        assertEquals("3 Đã lợp lại 10/12/2026 1", "${row["status"]} ${row["responseContent"].asString} " +
            "${row["dateFinish"].asString} ${row["imagesFixed"].asJsonArray.size()}")
        // Row 4 was the only item in tab 1, so that page is left empty, and the item joins the
        // seed item already in tab 2.
        assertEquals("", shown(page.requireView()))
        assertEquals("Nhà trọ Hoa Sen, 1 sự cố, Dột mái, Ký túc xá Bình An, 1 sự cố, Hỏng quạt trần",
            shown(tab(2).requireView()))
    }

    @Test
    fun deleteRemovesProblem() {
        val page = tab(0)
        tap(page.requireView(), "Mất điện")
        tap(detail(page), "Xoá")
        // The stub's remove drops row 2, and that hostel's whole group disappears because the row
        // was its only item.
        assertNull(stub.row("troubles", 2))
        assertEquals("Nhà trọ Hoa Sen, 2 sự cố, Cửa bị kẹt, Hỏng vòi nước", shown(page.requireView()))
    }

    @Test
    fun createWithTwoImagesAppearsUnderNew() {
        // The new problem takes hostel 1 from the stored renter hostel; the stub checks that this
        // hostel exists before storing the row.
        renter(1)
        tap(list.requireView(), "+ Thêm")
        top.edit(R.id.edt_title, "Hỏng khoá")
        top.edit(R.id.edt_content, "Khoá cửa kẹt")
        pick(top.requireView())
        pick(top.requireView())
        save()
        // newRow appends, so the created row is the last one in the table; it starts at status 1
        // and therefore shows in tab 0, where its hostel's count goes from 2 to 3.
        val row = stub.table("troubles").last().asJsonObject
        assertEquals("Hỏng khoá 1 2", "${row["title"].asString} ${row["hostelId"]} ${row["images"].asJsonArray.size()}")
        // A successful save returns to the list.
        assertEquals(list, top)
        assertEquals("Nhà trọ Hoa Sen, 3 sự cố, Hỏng khoá, Cửa bị kẹt, Hỏng vòi nước, Ký túc xá Bình An, 1 sự cố, Mất điện",
            shown(tab(0).requireView()))
    }

    @Test
    fun editChangesTitleAndImages() {
        val page = tab(0)
        tap(page.requireView(), "Hỏng vòi nước")
        tap(detail(page), "Sửa")
        assertEquals("Hỏng vòi nước", top.requireView().findViewById<EditText>(R.id.edt_title).text.toString())
        top.edit(R.id.edt_title, "Vòi nước gãy")
        // Child 0 of the strip is taken to be the add tile, so child 1 is the single seed image;
        // deleting it leaves only the newly picked image, as the next assertion expects.
        top.requireView().findViewById<RecyclerView>(R.id.rcv_image).getChildAt(1).findViewById<View>(R.id.btn_delete).performClick()
        pick(top.requireView())
        save()
        val images = stub.row("troubles", 1)!!["images"].asJsonArray
        // files.keys.single() holds because this test uploads exactly one file.
        assertEquals("Vòi nước gãy [/uploads/${stub.files.keys.single()}]",
            "${stub.row("troubles", 1)!!["title"].asString} ${images.map { it.asJsonObject["image"].asString }}")
        assertEquals("Nhà trọ Hoa Sen, 2 sự cố, Cửa bị kẹt, Vòi nước gãy, Ký túc xá Bình An, 1 sự cố, Mất điện",
            shown(page.requireView()))
    }

    @Test
    fun emptyTitleShowsServerMessage() {
        tap(list.requireView(), "+ Thêm")
        save()
        // The empty title reaches the stub, whose required check answers 422 with this message,
        // and the create screen stays on top.
        assertEquals("Tiêu đề không được để trống", ShadowToast.getTextOfLatestToast())
        assert(top is CreateProblemFragment)
    }
}
