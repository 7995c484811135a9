/*
 * Robolectric tests of MainActivity's "imprimante" channel, which PrinterService answers.
 * Bluetooth devices come from the shadow adapter's bonded set, and what a socket received is read
 * back from the shadow socket's output sink. The built-in printer is a PrinterDevice bound through
 * installPrinter. Calls that run on the printer executor are awaited with Answer.await, which
 * idles the main looper until the posted answer arrives. Most tests use grantedActivity, which
 * grants BLUETOOTH_CONNECT so that no permission request holds up the call.
 */
package app.notify

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import java.io.IOException
import net.garrador.pos.MainActivity
import net.garrador.pos.installPrinter
import net.garrador.pos.send
import net.garrador.pos.startMainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowSystemProperties
import woyou.aidlservice.jiuiv5.PrinterDevice

@RunWith(RobolectricTestRunner::class)
class PrinterServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
    /**
     * This is the address that pair() gives its first device, so pairing and printing to an
     * address reach the same socket.
     */
    private val address = "00:11:22:33:44:50"

    /**
     * The permission is granted before the activity starts, so the activity sees it from the
     * start.
     */
    private fun grantedActivity(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        return startMainActivity().get()
    }

    /**
     * Addresses end in 50, 51 and so on, in argument order. Calling with no names empties the
     * bonded set.
     */
    private fun pair(vararg names: String) = shadowOf(adapter).setBondedDevices(
        names.mapIndexed { i, name -> ShadowBluetoothDevice.newInstance("00:11:22:33:44:5$i").also { shadowOf(it).setName(name) } }.toSet()
    )

    /** The socket that PrinterService opens to the device at address, and what it received. */
    private fun socket() = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(PrinterService.SERIAL_PORT)

    /**
     * Reads only the bytes already written and decodes them with the default charset, the same
     * charset that toByteArray uses in the tests.
     */
    private fun received() = shadowOf(socket()).outputStreamSink.let { String(it.readNBytes(it.available())) }

    @Test
    fun bluetoothPermissionIsAskedThenAnswered() {
        // No permission has been granted here, so the call must ask for it.
        val activity = startMainActivity().get()
        val answer = activity.send("imprimante", "autoriserBluetooth")
        assertFalse(answer.done)
        assertEquals(4711, shadowOf(activity).lastRequestedPermission.requestCode)
        activity.onRequestPermissionsResult(4711, arrayOf(Manifest.permission.BLUETOOTH_CONNECT), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(true, answer.value)
        // With the permission already held, the answer is true at once.
        assertEquals(true, grantedActivity().send("imprimante", "autoriserBluetooth").value)
    }

    @Test
    fun imprimantesListsThePairedDevices() {
        val activity = grantedActivity()
        pair("Cuisine")
        // The single paired device is at address ...:50.
        assertEquals(listOf(mapOf("adresse" to address, "nom" to "Cuisine")), activity.send("imprimante", "imprimantes").value)
        // An unknown method is answered as not implemented.
        assertTrue(activity.send("imprimante", "autre").notImplemented)
    }

    @Test
    fun testerAnswersTrueWhenAConnectionOpens() {
        // No connect exception is set on the socket, so the connection opens and the answer is
        // true.
        assertEquals(true, grantedActivity().send("imprimante", "tester", mapOf("adresse" to address)).await().value)
    }

    @Test
    fun failedConnectionAnswersPrintFailed() {
        val activity = grantedActivity()
        // Robolectric's socket throws this exception once closed.
        socket().apply { shadowOf(this).setConnectException(IOException("hors de portée")) }.close()
        // The IOException's message follows the code "print_failed".
        assertEquals("print_failed: hors de portée", activity.send("imprimante", "tester", mapOf("adresse" to address)).await().error)
    }

    @Test
    fun imprimerWritesToTheBluetoothPrinterAtAnAddress() {
        // With an address, imprimer writes to that device's socket instead of the built-in
        // printer.
        val answer = grantedActivity().send("imprimante", "imprimer", mapOf("donnees" to "Ticket 42".toByteArray(), "adresse" to address)).await()
        // done without an error means the call was answered with a success.
        assertTrue(answer.done && answer.error == null)
        assertEquals("Ticket 42", received())
    }

    @Test
    fun builtInPrinterGetsTheDataInChunks() {
        val device = installPrinter()
        // Byte values follow their index, so the array comparison also checks the order of the
        // chunks.
        val data = ByteArray(40000) { it.toByte() }
        val answer = grantedActivity().send("imprimante", "imprimer", mapOf("donnees" to data)).await()
        assertTrue(answer.done && answer.error == null)
        // 40000 = 16384 + 16384 + 7232: chunks hold at most 16384 bytes, and the last one holds
        // the rest.
        assertEquals(listOf(16384, 16384, 7232), device.chunks.map { it.size })
        assertArrayEquals(data, device.chunks.reduce { a, b -> a + b })
    }

    @Test
    fun builtInPrinterRefusesOnItsStatus() {
        val device = installPrinter()
        val activity = grantedActivity()
        // Each status must produce its own message in the error.
        for ((status, message) in listOf(4 to "Imprimante intégrée : plus de papier", 5 to "Imprimante intégrée : surchauffe",
                6 to "Imprimante intégrée : capot ouvert", 505 to "Ce terminal n'a pas d'imprimante")) {
            device.status = status
            assertEquals("print_failed: $message", activity.send("imprimante", "imprimer", mapOf("donnees" to byteArrayOf(1))).await().error)
        }
        // No chunk arrived for any refused status, so the status is checked before any data is
        // sent.
        assertTrue(device.chunks.isEmpty())
    }

    @Test
    fun withoutTheServiceTheInnerPrinterPrints() {
        val activity = grantedActivity()
        // No built-in service is installed here, and the paired device is named InnerPrinter, at
        // address ...:50.
        pair("InnerPrinter")
        assertEquals(null, activity.send("imprimante", "imprimer", mapOf("donnees" to "Reçu".toByteArray())).await().error)
        assertEquals("Reçu", received())
        // With nothing paired, the call fails with its own message.
        pair()
        assertEquals("print_failed: Ce terminal n'expose pas d'imprimante intégrée",
            activity.send("imprimante", "imprimer", mapOf("donnees" to "Reçu".toByteArray())).await().error)
    }

    @Test
    fun theModelPicksItsTable() {
        // Built directly, outside the channel, so that PrinterConnection can be called by hand.
        val service = PrinterService(startMainActivity().get())
        // V1S and V1, and MINI T2 and T2, differ only by a suffix or a prefix, so each pair must
        // still lead to different tables.
        for ((model, table) in listOf("V1S" to 0, "V1" to 2, "MINI T2" to 1, "T2" to 3)) {
            ShadowSystemProperties.override("ro.sunmi.hardware", model)
            PrinterConnection(service).onServiceConnected(null, PrinterDevice())
            // The model is the assertion message, so a failure names the model whose table was
            // wrong.
            assertSame(model, a2.c.a[table], (service.service as a2.b_2).b)
        }
    }
}
