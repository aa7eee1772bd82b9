/*
 * Carries a failed call's status code and its possibly null message to the fragments.
 */
package com.bradetro.hoantran.itro_host.network

data class BaseErrorSignal(val status: Int, val message: String?)
