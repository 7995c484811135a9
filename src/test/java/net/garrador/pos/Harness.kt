package net.garrador.pos

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import j2.H_2
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import s2.o_2
import woyou.aidlservice.jiuiv5.PrinterDevice

/** One answer to a channel call, as the UI engine gets it. */
class Answer : o_2 {
    @Volatile var done = false
    var value: Any? = null
    var error: String? = null
    var notImplemented = false

    override fun success(value: Any?) {
        this.value = value
        done = true
    }

    override fun a(code: String, message: String?, details: Any?) {
        error = "$code: $message"
        done = true
    }

    override fun b() {
        notImplemented = true
        done = true
    }

    /** Runs the main looper until the answer comes, for at most 10 s. */
    fun await(): Answer {
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return this
    }

    override fun toString() = when {
        !done -> "pas de réponse"
        error != null -> "erreur $error"
        notImplemented -> "non implémenté"
        else -> "valeur $value"
    }
}

fun startMainActivity() = Robolectric.buildActivity(MainActivity::class.java).setup()

/** Sends a call on one of MainActivity's channels, named without "net.garrador.pos/". */
fun MainActivity.send(channel: String, method: String, arguments: Map<String, Any?> = emptyMap()) =
    Answer().also { channels.getValue("net.garrador.pos/$channel").L(H_2(method, arguments), it) }

/** Binds the built-in printer's service stand-in in place of the device's. */
fun installPrinter(): PrinterDevice {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5")
    val component = ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService")
    shadowOf(app.packageManager).addServiceIfNotPresent(component)
    shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter(intent.action))
    return PrinterDevice().also { shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, it) }
}

/** Installs an app with a launcher activity. */
fun installApp(packageName: String, label: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    val component = ComponentName(packageName, "$packageName.Main")
    pm.addActivityIfNotPresent(component).nonLocalizedLabel = label
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}
