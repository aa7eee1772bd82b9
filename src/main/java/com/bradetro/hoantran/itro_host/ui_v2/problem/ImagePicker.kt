/*
 * Owns one image list that the form's ImageProblemAdapter also renders, so every change is
 * followed by notifyDataSetChanged. The host calls attach with its RecyclerView and, on save,
 * reads paths for new uploads and deleted for removed server images. For example, [{id 5, url},
 * {no id, cache path}] gives paths [cache path], and deleting the first gives deleted [5].
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import java.io.File

/**
 * The editable image list of a problem form, made while the fragment is constructed. The add tile
 * opens the system picker and the chosen image is copied to the cache; deleting a server image
 * records its id in [deleted].
 */
class ImagePicker(fragment: Fragment) {
    val images = arrayListOf<ImageTrouble>()
    val deleted = arrayListOf<Int>()
    private val adapter = ImageProblemAdapter(images, true)
    /**
     * A cancelled pick gives a null uri, and then nothing changes.
     */
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val context = fragment.context
        if (uri != null && context != null) {
            // A unique file in the cache dir gives the form a plain file path to upload.
            val file = File.createTempFile("problem", ".jpg", context.cacheDir)
            context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            images.add(ImageTrouble(image = file.path))
            adapter.notifyDataSetChanged()
        }
    }

    init {
        adapter.onItemClickListener = object : ImageProblemAdapter.OnItemClickListener {
            override fun onAddImage() = launcher.launch("image/*")

            override fun onClick(position: Int) {}

            override fun onImageDeleted(position: Int) {
                // removeAt returns the removed image, so its id can be recorded. Picked images
                // have no id and just leave the list.
                images.removeAt(position).id?.let { deleted.add(it) }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /** The paths of the images picked here, not those already on the server. */
    val paths get() = ArrayList(images.filter { it.id == null }.mapNotNull { it.image })

    fun attach(rcv: RecyclerView) {
        rcv.adapter = adapter
    }
}
