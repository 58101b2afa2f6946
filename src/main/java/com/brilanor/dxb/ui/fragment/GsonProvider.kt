package com.brilanor.dxb.ui.fragment

import com.google.gson.Gson

/** Provides a new Gson instance. */
object GsonProvider : () -> Gson {
    /**
     * Each call returns a separate instance; callers share no Gson state.
     */
    override fun invoke(): Gson {
        return Gson()
    }
}
