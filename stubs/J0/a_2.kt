package J0

import kotlinx.coroutines.flow.FlowCollector
import m0.O_2

/**
 * Stand-in for the data store's collector of change notices, kind 2 (the only one here): each
 * notice re-reads the store's file into its cache.
 */
@Suppress("UNUSED_PARAMETER")
fun a_2(kind: Int, store: O_2): FlowCollector<Any?> = FlowCollector { store.X.R.value = store.read() }
