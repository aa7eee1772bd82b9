/*
 * Hostel, room and related records read from the API. Room, Hostel and Asset are Serializable
 * because an Asset holds a Room and a Room holds a Hostel.
 */
package com.bradetro.hoantran.itro_host.model

import java.io.Serializable

data class Hostel(
    var id: Int? = null,
    var name: String? = null,
    var address: String? = null,
    var image: String? = null,
    var typeRent: Int? = null
) : Serializable

class HostelDetail {
    companion object {
        /** The hostel rents whole rooms; the other type rents beds. */
        const val BAO_PHONG = 1
    }
}

data class HostelType(var id: Int? = null, var name: String? = null)

/**
 * reserveData is typed Any, so Gson fills it with whatever the JSON holds: a map, list, string,
 * number or boolean.
 */
data class Room(
    var id: Int? = null,
    var name: String? = null,
    var hostel: Hostel? = null,
    var numberRenters: Int? = null,
    var maxRenters: Int? = null,
    var status: String? = null,
    var dateAvailable: String? = null,
    var reserveData: Any? = null,
    var images: List<String>? = null
) : Serializable

/**
 * Unlike Room, this is not Serializable. Its images use the same id-and-path pair as problem
 * images, and updateRoom sends the ids of removed ones as deletedImages.
 */
data class RoomDetail(
    var id: Int? = null,
    var hostelId: Int? = null,
    var name: String? = null,
    var blockName: String? = null,
    var price: Long? = null,
    var deposit: Long? = null,
    var size: String? = null,
    var maxRenters: Int? = null,
    var images: List<ImageTrouble>? = null
)

/**
 * Carries its whole Room, which must stay Serializable for the asset to be.
 */
data class Asset(var id: Int? = null, var name: String? = null, var room: Room? = null) : Serializable

data class Renter(var id: Int? = null, var name: String? = null, var phone: String? = null)

data class Contract(var id: Int? = null, var renterName: String? = null, var startDate: String? = null, var endDate: String? = null)

data class Invoice(var id: Int? = null, var month: String? = null, var total: Long? = null, var status: String? = null)

data class Bed(var id: Int? = null, var name: String? = null, var price: Long? = null, var status: String? = null)
