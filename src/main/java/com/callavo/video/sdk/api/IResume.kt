/*
 * Declares a single resume callback for implementing classes.
 */
package com.callavo.video.sdk.api

interface IResume {
    fun resume()
}
