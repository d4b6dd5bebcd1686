/*
 * Hosts the SDK's settings screen as a child fragment without its toolbar, pads the root below the
 * status bar and forwards visibility hints to it.
 */
package com.ixmelia.video.qwq.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.callavo.video.sdk.fragment.SettingFragment
import com.ixmelia.video.qwq.R
import com.ixmelia.video.qwq.utils.StatusBarUtil

class MineFragment : Fragment() {

    var fragment: SettingFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        // Each onCreateView makes a new SettingFragment; commitNow attaches it at once, replacing
        // any earlier one.
        fragment = SettingFragment().apply {
            setToolbar(false)
        }
        //将SettingFragment添加到MineFragment中
        childFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment!!)
            .commitNow()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equals the status bar height, keeping content below it.
        requireView().findViewById<FrameLayout>(R.id.root).setPadding(
            0,
            StatusBarUtil.getStatusBarHeight(requireContext()),
            0,
            0
        )
    }

    /**
     * fragment is null before the first onCreateView, so earlier hints are not forwarded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        fragment?.setUserVisibleHint(isVisibleToUser)
    }
}
