/*
 * Pairs a delivery type string with an optional PrayGroup.
 */
package lib.page.core

data class DeliveryData(
    val deliveryType: String,
    val prayGroup: PrayGroup?
)
