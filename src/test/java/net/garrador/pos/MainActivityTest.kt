/*
 * Checks MainActivity under Robolectric. The first test puts its own default uncaught-exception
 * handler in place, recreates the activity and crashes through the installed handler. It expects a
 * report file, old reports pruned and the crash passed on to the earlier handler. The other tests
 * send calls on the "version" and "son" channels and check each answer and the tones played.
 */
package net.garrador.pos

import app.notify.CrashReportHandler
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Read when the test instance is built, before any test swaps the handler, so restoreHandler
     * can put the original back.
     */
    private val before = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(before)

    @Test
    fun crashIsReportedThenHandedOn() {
        var handedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        // Recreated, as on rotation: the handler reports for the new activity and hands on to the first one's previous.
        val activity = startMainActivity().recreate().get()
        val handler = Thread.getDefaultUncaughtExceptionHandler() as CrashReportHandler
        assertSame(activity, handler.activity)
        assertFalse(handler.defaultHandler is CrashReportHandler)
        val folder = File(activity.getExternalFilesDir(null), "plantages").apply { mkdirs() }
        // Six old reports are dated by modification time, 1 to 6 seconds. Five files remain after
        // the crash, so the two oldest go, and the new report, sorting last, is reports[4].
        for (i in 1..6) File(folder, "plantage-2020010$i-000000.txt").apply { writeText("ancien"); setLastModified(i * 1000L) }

        val crash = IllegalStateException("panne de test")
        // Called directly rather than thrown, so the test thread keeps running to check the
        // results.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

        assertSame(crash, handedOn)
        val reports = folder.listFiles()!!.map { it.name }.sorted()
        assertEquals(5, reports.size)
        assertEquals(listOf("plantage-20200103-000000.txt", "plantage-20200104-000000.txt", "plantage-20200105-000000.txt", "plantage-20200106-000000.txt"), reports.take(4))
        val report = File(folder, reports[4]).readText()
        assertTrue(report, report.contains("\nAppareil : ") && report.contains(" API 35 ABI ") && report.contains("\nFil : ${Thread.currentThread().name}\n"))
        assertTrue(report, report.contains("java.lang.IllegalStateException: panne de test\n\tat net.garrador.pos.MainActivityTest"))
    }

    @Test
    fun versionAnswersNameAndCode() {
        val activity = startMainActivity().get()
        assertEquals(mapOf("nom" to "1.0", "code" to 1L), activity.send("version", "version").value)
        assertTrue(activity.send("version", "beep").notImplemented)
    }

    @Test
    fun soundsPlayATone() {
        val activity = startMainActivity().get()
        // "commande" plays the tone when, as here, there is no notification ringtone.
        for ((count, method) in listOf("beep", "commande").withIndex()) {
            val answer = activity.send("son", method)
            assertTrue(answer.done && answer.value == null && answer.error == null && !answer.notImplemented)
            // Each sound adds one played tone, so the shadow holds one tone after "beep" and two
            // after "commande".
            assertEquals(count + 1, ShadowToneGenerator.getPlayedTones().size)
        }
        assertTrue(activity.send("son", "version").notImplemented)
    }
}
