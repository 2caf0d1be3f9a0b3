/*
 * Robolectric tests that host PanicSliderFragment in a bare FragmentActivity, check the colours
 * and labels it applies, and drive its drag handle with synthetic touch events. show attaches the
 * fragment and idles the main looper before any view is read. slide sends a down, move and end
 * sequence. panicsSentBy counts the broadcasts on the local "panic-from-slider" action while a
 * gesture runs. The expected colours follow the offset-grey and darkening arithmetic, so changing
 * that arithmetic changes these values.
 */
package com.melrorel.campusshield.accessories

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.melrorel.campusshield.APP_COLOR_EMERGENCY
import com.melrorel.campusshield.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PanicSliderFragmentTest {

    /** Adds the fragment to a plain host activity, as a host app would, and lets it lay out. */
    private fun show(fragment: PanicSliderFragment): View {
        // setup drives the activity through create, start and resume, so it can take a fragment at
        // once.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment)
            .commitNow()
        // Runs the tasks queued on the main thread, so later reads see the finished view.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    /** Presses the handle, moves the finger to [rawX], then ends the gesture with [endAction]. */
    private fun slide(handle: View, rawX: Float, endAction: Int = MotionEvent.ACTION_UP) {
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 1f, MotionEvent.ACTION_MOVE to rawX, endAction to rawX)) {
            val event = MotionEvent.obtain(0L, 0L, action, x, 1f, 0)
            handle.dispatchTouchEvent(event)
            // Returns the event to the shared pool once it has been dispatched.
            event.recycle()
        }
    }

    /** Counts the panic broadcasts that [gesture] sends. */
    private fun panicsSentBy(context: Context, gesture: () -> Unit): Int {
        var received = 0
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received++
            }
        }
        // The receiver is registered before the gesture runs, so that no broadcast is missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("panic-from-slider"))
        gesture()
        // LocalBroadcastManager delivers through a main-thread handler, so the queue must be
        // drained before unregistering and counting.
        shadowOf(Looper.getMainLooper()).idle()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        return received
    }

    /**
     * Throws unless the background is a GradientDrawable with a solid colour set.
     */
    private fun View.backgroundColor() = (background as GradientDrawable).color!!.defaultColor

    private fun View.textView(id: Int) = findViewById<TextView>(id)

    @Test
    fun showsHandleInEmergencyColourAndTrackInDarkenedGreysOfTheBackground() {
        // The arguments are the tutorial flag, the emergency colour and the background colour.
        val view = show(PanicSliderFragment.newInstance(false, "#00ff00", "#ffffff"))

        assertEquals(Color.GREEN, view.findViewById<View>(R.id.viewDrag).backgroundColor())
        // White's offset grey is 127, then darkened by 2, 15 and 45 percent.
        assertEquals(Color.rgb(124, 124, 124), view.findViewById<View>(R.id.sliderLayout).backgroundColor())
        // 127 times 0.85 is 107.95, which truncates to 107.
        assertEquals(Color.rgb(107, 107, 107), view.textView(R.id.angleDouble).currentTextColor)
        // 127 times 0.55 is 69.85, which truncates to 69.
        assertEquals(Color.rgb(69, 69, 69), view.textView(R.id.sliderTextRight).currentTextColor)
        assertEquals(view.context.getString(R.string.slider_text_right), view.textView(R.id.sliderTextRight).text)
    }

    @Test
    fun slidingFullyRightBroadcastsPanicOnceAndHandleGoesBack() {
        val view = show(PanicSliderFragment.newInstance(false, "#e71823", "#080707"))
        val handle = view.findViewById<View>(R.id.viewDrag)
        val start = handle.x

        // 10,000 pixels is far past the track's right end, so the handle is pushed fully right.
        assertEquals(1, panicsSentBy(view.context) { slide(handle, 10_000f) })
        assertEquals(start, handle.x)
        // Ending with a cancel also fires and resets the handle, and the second run shows the
        // slider can fire again.
        assertEquals(1, panicsSentBy(view.context) { slide(handle, 10_000f, MotionEvent.ACTION_CANCEL) })
        assertEquals(start, handle.x)
    }

    @Test
    fun tutorialShowsTutorialLabels() {
        val view = show(PanicSliderFragment.newInstance(true, "#e71823", "#080707"))

        // With the tutorial flag set, both labels switch to the tutorial texts.
        assertEquals(view.context.getString(R.string.continue_text), view.textView(R.id.sliderTextLeft).text)
        assertEquals(view.context.getString(R.string.slide_tutorial), view.textView(R.id.sliderTextRight).text)
    }

    @Test
    fun partialSlideSendsNothingAndHandleGoesBack() {
        val view = show(PanicSliderFragment())
        val handle = view.findViewById<View>(R.id.viewDrag)
        val start = handle.x
        val track = view.findViewById<View>(R.id.sliderLayout)

        // Centres the handle just short of the right end.
        val rawX = track.width - handle.width / 2f - 1f
        // One pixel short of the end must neither fire nor leave the handle displaced.
        assertEquals(0, panicsSentBy(view.context) { slide(handle, rawX) })
        assertEquals(start, handle.x)
    }

    @Test
    fun withoutArgumentsUsesAppColoursAndALightTrackOnTheDarkPrimary() {
        val view = show(PanicSliderFragment())

        assertEquals(Color.parseColor(APP_COLOR_EMERGENCY), view.findViewById<View>(R.id.viewDrag).backgroundColor())
        // APP_COLOR_PRIMARY is near black: its offset grey is 135, darkened by 2 percent.
        val track = view.findViewById<View>(R.id.sliderLayout).backgroundColor()
        // 135 times 0.98 is 132.3, which truncates to 132.
        assertEquals(Color.rgb(132, 132, 132), track)
        // Above 128 shows the lighter branch was taken for a dark background.
        assertTrue(Color.red(track) > 128)
    }
}
