/*
 * District rows from the server, with a local selection flag for multi-select lists.
 */
package com.bradetro.hoantran.itro_host.model

data class District(var id: String? = null, var name: String? = null, var provinceId: String? = null) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var select: Boolean = false

    fun isSelect() = select
}

data class DistrictCashBack(var id: String? = null, var name: String? = null, var provinceId: String? = null, var cashBack: Long? = null)
