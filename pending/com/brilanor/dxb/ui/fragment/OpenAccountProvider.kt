package com.brilanor.dxb.ui.fragment

/** Provides a new OpenAccountFragment. */
object OpenAccountProvider : () -> OpenAccountFragment{
    override fun invoke(): OpenAccountFragment {
        // Each call builds a fresh fragment through newInstance.
        return OpenAccountFragment.newInstance()
    }
}
