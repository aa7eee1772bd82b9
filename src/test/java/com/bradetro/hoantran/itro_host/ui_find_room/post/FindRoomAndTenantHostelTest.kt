/*
 * Tests against the stub's data. It covers post search and paging in ListPostViewModel, hostel
 * type order in two view models, and creating a hostel with files through
 * AddHostelByTenantViewModel. It also checks the rows of HostelByTenantAdapter and Room2Adapter.
 * texts renders an adapter in a real RecyclerView added to the activity and reads one TextView per
 * laid-out child.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.StubTestBase
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.room.Room2Adapter
import com.bradetro.hoantran.itro_host.ui_v2.tenantHostel.AddHostelByTenantViewModel
import com.bradetro.hoantran.itro_host.ui_v2.tenantHostel.HostelByTenantAdapter
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class FindRoomAndTenantHostelTest : StubTestBase() {
    /**
     * A fetch with every filter empty, where only refresh varies, then a drain of the looper.
     */
    private fun ListPostViewModel.load(refresh: Boolean) = getListPost(refresh, "", null, null, null, null, null, null, "").also { idle() }

    /**
     * Reads only the children that were laid out, which is every row as long as the rows fit the
     * screen.
     */
    private fun texts(adapter: RecyclerView.Adapter<*>, id: Int) = RecyclerView(activity).run {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
        // -1 is MATCH_PARENT for both sides, giving the list the full screen to lay rows out in.
        activity.addContentView(this, ViewGroup.LayoutParams(-1, -1))
        idle()
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun searchNarrowsPostsByKeyTypeProvinceDistrictAndPrice() {
        val vm = ListPostViewModel()
        // Only posts matching every filter come back, as ids 17 then 13.
        vm.getListPost(true, "số 1", 1, "01", arrayListOf("001"), null, 2000000, 3000000, "")
        idle()
        assertEquals(listOf(17, 13), vm.postRefresh.value?.map { it?.id })
    }

    @Test
    fun postsComeInPagesOf20ThenTheRestThenNothingAndRefreshStartsOver() {
        val vm = ListPostViewModel()
        val pages = mutableListOf<Int?>()
        // observeForever is used because no lifecycle owner exists here. Each post records its
        // page size.
        vm.post.observeForever { pages += it?.size }
        // 27 posts in all: the first load gets 20, the second the remaining 7, and the third posts
        // nothing.
        repeat(3) { vm.load(false) }
        assertEquals(listOf(20, 7), pages)
        // A refresh posts to postRefresh instead of post, starting again from the top with id 27.
        vm.load(true)
        assertEquals(27, vm.postRefresh.value?.first()?.id)
        // The refresh took the first 20, so the next page is the remaining 7 again.
        vm.load(false)
        assertEquals(listOf(20, 7, 7), pages)
    }

    @Test
    fun hostelTypesComeSortedByName() {
        // Both view models fetch their types, and the single idle below drains both.
        val a = ListPostViewModel().apply { getListHostelType() }
        val b = AddHostelByTenantViewModel().apply { getListHostelType() }
        idle()
        val names = listOf("Chung cư mini", "Ký túc xá", "Nhà nguyên căn", "Nhà trọ")
        assertEquals(names, a.hostelTypes.value?.map { it.name })
        assertEquals(names, b.hostelTypes.value?.map { it.name })
    }

    @Test
    fun createdHostelStandsInTheStubWithItsFieldsAndFiles() {
        // The file contents are short text, and only their names and bytes are checked.
        val img = File.createTempFile("front", ".jpg").apply { writeText("jpeg") }
        val video = File.createTempFile("tour", ".mp4").apply { writeText("mp4") }
        val vm = AddHostelByTenantViewModel()
        // Of the two image paths, only the file ends up in images. The stored row shows lat 21.03
        // and lng null for the inputs 21.03 and 0.0.
        vm.createHostel(arrayListOf(img.path, ""), arrayListOf(video.path), "Nhà trọ Mai", 3, 1, 1000000, 2000000,
            "01", "005", "00160", 21.03, 0.0, arrayListOf(1, 2), arrayListOf(4), arrayListOf("Wifi"), arrayListOf(),
            "9 Xuân Thủy", "Gần trường", "Mai", "0900000000")
        idle()
        assertEquals(true, vm.isCreateHostelSuccess.value)
        // The stub keeps created rows in its hostels table. The new one is last, with id 1000.
        val row = stub.table("hostels").last().asJsonObject
        // Compared as one JSON string, so key order must match as well as values.
        assertEquals("""{"name":"Nhà trọ Mai","address":"9 Xuân Thủy","description":"Gần trường","provinceId":"01",""" +
            """"districtId":"005","wardId":"00160","ownerName":"Mai","ownerPhone":"0900000000","type":3,"typeRent":1,""" +
            """"minPrice":1000000,"maxPrice":2000000,"lat":21.03,"lng":null,"amenities":["1","2"],"policies":["4"],""" +
            """"userAmenities":["Wifi"],"userPolicies":[],"fileSync":["1"],"images":["/uploads/${img.name}"],""" +
            """"videos":["/uploads/${video.name}"],"id":1000}""", row.toString())
        // The video's bytes reached the stub's file store under its own name.
        assertEquals("mp4", String(stub.files[video.name]!!))
    }

    @Test
    fun hostelByTenantRowsShowNameAndAddress() {
        // Builds the adapter from the stub's own hostel rows, so no request is made.
        val hostels = Gson().fromJson(stub.table("hostels"), Array<Hostel>::class.java).toCollection(ArrayList())
        val adapter = HostelByTenantAdapter(hostels)
        assertEquals(listOf("12 Lê Lợi, Quận 1", "45 Nguyễn Trãi, Quận 5", "8 Cầu Giấy, Hà Nội"), texts(adapter, R.id.txt_address))
        assertEquals("Nhà trọ Hoa Sen", texts(adapter, R.id.txt_name).first())
    }

    @Test
    fun room2RowsShowStatusLabelsAndFilterByName() {
        // Calls the service directly and blocks for the first response, with no view model
        // involved.
        val targets = { id: Int -> NetworkModule.getService().getRoomsToMove(id).blockingFirst().data }
        // Mixes the targets of rooms 102, 201 and 202 with one of 101's, giving the five rows
        // checked below.
        val rooms = ArrayList(targets(102) + targets(201) + targets(202) + targets(101).first())
        // Passed in the same roles as in MoveAssetFragment: a working list first, then the full
        // list.
        val adapter = Room2Adapter(ArrayList(rooms), rooms)
        // Exact strings are compared, including the trailing space on the last label.
        assertEquals(listOf("Đang ở", "Sắp trống", "Đang ở 4/4", "Đang trống 3/4", "Đang trống "), texts(adapter, R.id.txt_empty_state))
        // Filtering on "a" leaves two rooms, each row showing room and hostel name.
        adapter.filter("a")
        assertEquals(listOf("Phòng A1 - Nhà trọ Hoa Sen", "Phòng A2 - Nhà trọ Hoa Sen"), texts(adapter, R.id.txt_name))
    }

    @Test
    fun room2RowRecycledForARoomWithoutImagesDropsThePicture() {
        // The first room has an image and the second has none, so one holder can be bound to each
        // in turn.
        val rooms = arrayListOf(Room(name = "A1", images = listOf("/a1.jpg")), Room(name = "A2"))
        val adapter = Room2Adapter(rooms, rooms)
        val row = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(row, 0)
        // Puts a drawable on the row so the second bind has something to clear.
        val img = row.itemView.findViewById<ImageView>(R.id.img).apply { setImageDrawable(ColorDrawable()) }
        // Rebinding the same holder to the room without images must leave no drawable.
        adapter.onBindViewHolder(row, 1)
        assertNull(img.drawable)
    }
}
