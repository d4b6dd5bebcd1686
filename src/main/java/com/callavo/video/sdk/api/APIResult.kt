/*
 * Holds the shared response envelope, with code, message and payload.
 */
package com.callavo.video.sdk.api

import java.io.Serializable

class APIResult<T>(var code: Int? = null, var msg: String? = null, var data: T? = null) : Serializable
