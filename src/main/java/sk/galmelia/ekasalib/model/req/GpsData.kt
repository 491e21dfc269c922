/*
 * Holds a position as two axis values kept as strings.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GpsData(
    val xAxis: String,
    val yAxis: String
)
