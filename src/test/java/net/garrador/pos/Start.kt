package net.garrador.pos

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: MainActivity under Robolectric, with the stand-ins it needs (the built-in printer's
 * service, a payment-terminal app "com.exemple.tpe", the permissions granted), then each call of
 * the system property "appels" sent on its channel and its answer printed. A call is
 * "channel method key=value&key=value", calls are separated by ';'; "donnees" is sent as bytes.
 * Run without calls, it checks that the start registers the handlers.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val printer = installPrinter()
        installApp("com.exemple.tpe", "TPE")
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT)
        val activity = startMainActivity().get()

        val channels = activity.channels
        assertEquals(listOf("imprimante", "son", "tpe", "version"), channels.keys.map { it.substringAfter('/') }.sorted())
        assertSame(activity.foregroundNotifier, channels["net.garrador.pos/tpe"])
        assertSame(activity.printerService, channels["net.garrador.pos/imprimante"])

        for (call in System.getProperty("appels", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val words = call.split(' ', limit = 3)
            val arguments = words.getOrNull(2)?.split('&')?.associate {
                val (key, value) = it.split('=', limit = 2)
                key to if (key == "donnees") value.toByteArray() else value
            }
            println("$call -> ${activity.send(words[0], words.getOrElse(1) { "" }, arguments.orEmpty()).await()}")
        }
        if (printer.chunks.isNotEmpty()) println("imprimante intégrée : ${printer.chunks.sumOf { it.size }} octets reçus")
    }
}
