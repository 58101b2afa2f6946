package com.brilanor.dxb.ui.fragment

/** Provides a new OpenAccountFragment. */
object OpenAccountProvider : () -> OpenAccountFragment{
    override fun invoke(): OpenAccountFragment {
        // Returns whatever getInstance yields, which may not be a fresh fragment.
        return OpenAccountFragment.getInstance()
    }
}
