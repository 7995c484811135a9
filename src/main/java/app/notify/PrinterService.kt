package app.notify

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import j2.H_2
import net.garrador.pos.MainActivity
import s2.o_2
import t2.n
import woyou.aidlservice.jiuiv5.IWoyouService

/**
 * The printer channel: the built-in printer's service and paired Bluetooth printers. Printing and
 * connection tests run off the main thread, where PrinterTask may wait for the service connection
 * that arrives on it, and answer on the main thread.
 */
class PrinterService(@JvmField val context: MainActivity) : n {

    @JvmField val connection = PrinterConnection(this)
    @JvmField @Volatile var service: IWoyouService? = null
    @JvmField @Volatile var connectLatch: CountDownLatch? = null
    @JvmField @Volatile var bound = false
    @JvmField var pendingResult: o_2? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun L(call: H_2, result: o_2) {
        when (call.R) {
            "autoriserBluetooth" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    pendingResult = result
                    context.requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_CONNECT), 4711)
                } else {
                    result.success(true)
                }
            }
            "imprimantes" -> result.success(getDevices().map { mapOf("adresse" to it.first, "nom" to it.second) })
            "tester" -> run(PrinterTask(0, this, call.n<String>("adresse")), result)
            "imprimer" -> {
                val data = call.n<ByteArray>("donnees")
                val address = call.n<String>("adresse")
                run(if (address == null) PrinterTask(1, this, data) else WriteTask(this, address, data), result)
            }
            else -> result.b()
        }
    }

    /** A failure answers "print_failed" with its message. */
    private fun run(task: () -> Any?, result: o_2) = executor.execute {
        try {
            val value = task()
            handler.post { result.success(value) }
        } catch (e: Exception) {
            handler.post(ErrorNotifier(result, e))
        }
    }

    /** Whether the device has the built-in printer's service. */
    fun isAvailable(): Boolean = context.packageManager.queryIntentServices(
        Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"), 0
    ).isNotEmpty()

    /** The paired Bluetooth devices, as (address, name). */
    fun getDevices(): List<Pair<String, String?>> =
        adapter()?.bondedDevices?.map { it.address to it.name } ?: emptyList()

    /** A connected socket to the serial-port service of the device at this address. */
    fun open(address: String): BluetoothSocket {
        val socket = adapter()!!.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT)
        try {
            socket.connect()
        } catch (e: IOException) {
            socket.close()
            throw e
        }
        return socket
    }

    fun write(address: String, data: ByteArray) {
        open(address).use {
            it.outputStream.write(data)
            it.outputStream.flush()
        }
    }

    private fun adapter() =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    companion object {
        /** One printing thread for the app, whichever activity asks. */
        private val executor = Executors.newSingleThreadExecutor()
        val SERIAL_PORT: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
