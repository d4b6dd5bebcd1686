/*
 * Fragment base whose subclasses decide through canBackPressed whether back may proceed.
 */
package com.callavo.video.sdk.fragment

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    abstract fun canBackPressed(): Boolean
}
