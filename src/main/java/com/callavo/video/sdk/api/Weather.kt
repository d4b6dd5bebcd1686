/*
 * Plain holder for one weather report: place names and code, conditions, wind, humidity and report
 * time, all as nullable strings.
 */
package com.callavo.video.sdk.api

class Weather {
    var province: String? = null
    var city: String? = null
    var adcode: String? = null
    var weather: String? = null
    var temperature: String? = null
    var winddirection: String? = null
    var windpower: String? = null
    var humidity: String? = null
    var reporttime: String? = null
}
