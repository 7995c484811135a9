/*
 * Robolectric tests of small helper classes, each checked against fixed expected values.
 * ErrorNotifier turns exceptions into error codes, DeferredAction forwards camera capture calls,
 * PrinterTask kind 2 checks stream use cases, PriorityMapping converts in both directions, and
 * TextLayoutParams compares and copies text settings. Results are read from an Answer, a recording
 * callback or a direct return value. No camera is opened: the camera objects come from
 * Unsafe.allocateInstance and from Robolectric's characteristics shadow. No test shares state with
 * another.
 */
package app

import D.S0_2
import D.h_2
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.text.Layout
import android.text.PrecomputedText
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import app.notify.DeferredAction
import app.notify.ErrorNotifier
import app.notify.PrinterTask
import app.priority.PriorityMapping
import app.text.TextLayoutParams
import com.google.android.datatransport.Priority
import net.garrador.pos.Answer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import q.i0_2
import q.k_2
import r.j_2
import sun.misc.Unsafe

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    @Test
    fun scannerExceptionsGiveTheirCodes() {
        // Each pair is an exception and the exact "code: message" text the Answer must record. The
        // IllegalStateException is an exception outside the listed ones, so it must fall through
        // to the generic code.
        for ((exception, error) in listOf(
            f2.b_2() to "MOBILE_SCANNER_ALREADY_STARTED_ERROR: The scanner was already started.",
            f2.d_2() to "MOBILE_SCANNER_CAMERA_ERROR: An error occurred when opening the camera.",
            f2.s_2() to "MOBILE_SCANNER_NO_CAMERA_ERROR: No cameras available.",
            IllegalStateException("autre") to "MOBILE_SCANNER_GENERIC_ERROR: An unknown error occurred.")) {
            // ErrorNotifier is run directly instead of being posted, so the Answer is already
            // filled when the assert reads error.
            assertEquals(error, Answer().also { ErrorNotifier(exception, it).run() }.error)
        }
    }

    @Test
    fun deferredCaptureCallsReachTheWrappedCallback() {
        // Records the arguments of every callback call in arrival order, so each call can be
        // matched with the objects that were passed in.
        val calls = mutableListOf<List<Any>>()
        val callback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(s: CameraCaptureSession, r: CaptureRequest, result: TotalCaptureResult) { calls += listOf(s, r, result) }
            override fun onCaptureProgressed(s: CameraCaptureSession, r: CaptureRequest, partial: CaptureResult) { calls += listOf(s, r, partial) }
            override fun onCaptureFailed(s: CameraCaptureSession, r: CaptureRequest, failure: CaptureFailure) { calls += listOf(s, r, failure) }
        }
        // Instances made without their hidden constructors: only their identity matters here.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        // The session comes from the implementation class because CameraCaptureSession is
        // abstract, and allocateInstance cannot make an abstract class.
        val session = unsafe.allocateInstance(Class.forName("android.hardware.camera2.impl.CameraCaptureSessionImpl"))
        val request = unsafe.allocateInstance(CaptureRequest::class.java)
        // Builds one argument triple per callback, each with the same session and request. The
        // third argument is a TotalCaptureResult, a CaptureResult or a CaptureFailure, in the
        // order of kinds 1 to 3.
        val expected = listOf(TotalCaptureResult::class.java, CaptureResult::class.java, CaptureFailure::class.java).map {
            listOf(session, request, unsafe.allocateInstance(it))
        }
        // The kind is the index plus one, so kind 1 gets the completed result, kind 2 the partial
        // result and kind 3 the failure.
        for ((kind, arguments) in expected.withIndex()) DeferredAction(k_2(callback), arguments[0], arguments[1], arguments[2], kind + 1).run()
        // Exactly three calls means that each kind reached one callback method and that no call
        // was dropped.
        assertEquals(3, calls.size)
        // Arguments are compared by identity with ===, because the allocated objects have no state
        // that equals could rely on.
        for ((call, arguments) in calls.zip(expected)) assertTrue(call.zip(arguments).all { (a, b) -> a === b })
    }

    @Test
    fun streamUseCasesAreSupportedWhenTheCameraListsThemAll() {
        // Builds characteristics that list the given use cases, or that lack the key when listed
        // is null. It then asks PrinterTask kind 2 whether every requested use case is listed.
        fun supported(listed: LongArray?, vararg useCases: Long): Any? {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            if (listed != null) shadowOf(characteristics).set(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES, listed)
            return PrinterTask(2, i0_2(j_2(characteristics)), useCases.map { S0_2(h_2(it)) }).invoke()
        }
        // 1 and 3 are both listed, so the answer is true.
        assertEquals(true, supported(longArrayOf(0, 1, 3), 1, 3))
        // With no use case requested, a listed key is enough for true.
        assertEquals(true, supported(longArrayOf(0)))
        // 4 is missing, so the answer is false even though 1 is listed.
        assertEquals(false, supported(longArrayOf(0, 1), 1, 4))
        // Without the key at all, the answer is false.
        assertEquals(false, supported(null, 1))
        // An empty listed array gives false even when nothing is requested, unlike the array that
        // lists only 0.
        assertEquals(false, supported(longArrayOf()))
    }

    @Test
    fun prioritiesMapToTheirCodesAndBack() {
        // Each priority is checked in both directions: toValue gives its code, and fromValue gives
        // back the very same enum constant.
        for ((priority, code) in listOf(Priority.DEFAULT to 0, Priority.VERY_LOW to 1, Priority.HIGHEST to 2)) {
            assertEquals(code, PriorityMapping.toValue(priority))
            assertSame(priority, PriorityMapping.fromValue(code))
        }
        // 3 is one past the highest code, and fromValue must reject it with exactly this message.
        assertEquals("Unknown Priority for value 3", assertThrows(IllegalArgumentException::class.java) { PriorityMapping.fromValue(3) }.message)
        // A null priority must fail with IllegalStateException instead of mapping to a default.
        assertThrows(IllegalStateException::class.java) { PriorityMapping.toValue(null) }
    }

    @Test
    fun textLayoutParamsCompareTheirSettings() {
        // Each call makes a new TextPaint, so equality must come from comparing settings and not
        // the paint reference.
        fun paint(size: Float) = TextPaint().apply { textSize = size }
        val ltr = TextDirectionHeuristics.LTR
        val params = TextLayoutParams(paint(12f), ltr, Layout.BREAK_STRATEGY_SIMPLE, Layout.HYPHENATION_FREQUENCY_NONE)
        val same = TextLayoutParams(paint(12f), ltr, Layout.BREAK_STRATEGY_SIMPLE, Layout.HYPHENATION_FREQUENCY_NONE)
        assertEquals(params, same)
        // Equal objects must also have equal hash codes.
        assertEquals(params.hashCode(), same.hashCode())
        // Each of these three differs from params in one setting only: the text size, the break
        // strategy or the direction.
        assertNotEquals(params, TextLayoutParams(paint(14f), ltr, Layout.BREAK_STRATEGY_SIMPLE, Layout.HYPHENATION_FREQUENCY_NONE))
        assertNotEquals(params, TextLayoutParams(paint(12f), ltr, Layout.BREAK_STRATEGY_BALANCED, Layout.HYPHENATION_FREQUENCY_NONE))
        assertNotEquals(params, TextLayoutParams(paint(12f), TextDirectionHeuristics.RTL, Layout.BREAK_STRATEGY_SIMPLE, Layout.HYPHENATION_FREQUENCY_NONE))
        // elegantTextHeight and textLocales are read from the paint itself, so the expected string
        // matches whatever defaults the paint has.
        val p = params.paint
        assertEquals("{textSize=12.0, textScaleX=1.0, textSkewX=0.0, letterSpacing=0.0, elegantTextHeight=${p.isElegantTextHeight}, " +
            "textLocale=${p.textLocales}, typeface=null, variationSettings=null, textDir=$ltr, breakStrategy=0, hyphenationFrequency=0}", params.toString())

        // Every field is set to a non-default value, so a copy that fell back to a default would
        // fail.
        val built = PrecomputedText.Params.Builder(paint(12f)).setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL).setTextDirection(TextDirectionHeuristics.RTL).build()
        val copied = TextLayoutParams(built)
        // assertSame proves that the copy keeps the Params' own paint object.
        assertSame(built.textPaint, copied.paint)
        assertSame(TextDirectionHeuristics.RTL, copied.direction)
        assertEquals(Layout.BREAK_STRATEGY_HIGH_QUALITY, copied.breakStrategy)
        assertEquals(Layout.HYPHENATION_FREQUENCY_NORMAL, copied.hyphenationFrequency)
    }
}
