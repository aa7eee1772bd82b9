/*
 * Shrinks an image file into a JPEG in the app's cache directory.
 */
package com.bradetro.hoantran.itro_host.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bradetro.hoantran.itro_host.manager.App
import java.io.File

object Toolbox {
    private const val MAX_SIDE = 1280

    /** A JPEG copy of the image in the cache, at most MAX_SIDE pixels a side; null when it is no image. */
    fun resizeImageFile(file: File): File? {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
        // Only scales down. A 2560×1920 image gets 1280/2560 = 0.5 and becomes 1280×960, while an
        // 800×600 one keeps scale 1.
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        val resized = Bitmap.createScaledBitmap(
            bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        // Named after the source file, so two sources with the same base name write to the same
        // output.
        val out = File(App.applicationContext().cacheDir, "resized_${file.nameWithoutExtension}.jpg")
        out.outputStream().use { resized.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return out
    }
}
