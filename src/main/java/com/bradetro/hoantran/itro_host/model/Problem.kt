/*
 * A reported problem, its images and a group wrapper; Problem is Serializable so a fragment can
 * pass it in a Bundle.
 */
package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

data class Problem(
    var id: Int? = null,
    var hostelId: Int? = null,
    var hostelName: String? = null,
    var roomId: Int? = null,
    var title: String? = null,
    var content: String? = null,
    var status: Int? = null,
    var createdAt: String? = null,
    var responseContent: String? = null,
    var dateFinish: String? = null,
    var images: List<ImageTrouble>? = null
) : Serializable {
    /**
     * Receiving a problem sends STATUS_PROCESSING and completing it sends STATUS_COMPLETE.
     */
    companion object {
        const val STATUS_NEW = 1
        const val STATUS_PROCESSING = 2
        const val STATUS_COMPLETE = 3
    }
}

/**
 * Serializable too, because a Problem's images are written with it.
 */
data class ImageTrouble(var id: Int? = null, var image: String? = null) : Serializable

class ProblemGroup(var id: Int, var listProblem: ArrayList<Problem>) {
    var hostelName: String? = null
}
