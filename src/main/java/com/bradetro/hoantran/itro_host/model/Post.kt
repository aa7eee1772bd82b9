/*
 * A post from the posts search, whose all-default parameters give Gson a no-argument constructor.
 */
package com.bradetro.hoantran.itro_host.model

data class Post(
    var id: Int? = null,
    var title: String? = null,
    var type: Int? = null,
    var provinceId: String? = null,
    var districtId: String? = null,
    var wardId: String? = null,
    var price: Long? = null,
    var createdAt: String? = null
)
