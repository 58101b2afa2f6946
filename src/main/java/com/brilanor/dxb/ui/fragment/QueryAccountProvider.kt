/*
 * Supplies a new QueryAccountFragment from its create factory on each invoke.
 */
package com.brilanor.dxb.ui.fragment

/** Provides a new QueryAccountFragment. */
object QueryAccountProvider : () -> QueryAccountFragment{
    override fun invoke(): QueryAccountFragment {
        return QueryAccountFragment.create()
    }
}
