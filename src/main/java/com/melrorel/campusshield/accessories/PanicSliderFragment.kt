/*
 * A slide-to-confirm control whose handle is dragged right along a track. newInstance stores the
 * tutorial flag and two colours as arguments, onCreate reads them and onCreateView swaps in
 * tutorial text. Sizes are known only after layout, so onViewCreated registers a one-shot layout
 * callback that styles the views and records the drag bounds. dragListener clamps the handle
 * between those bounds; releasing it at the right bound sends a local "panic-from-slider"
 * broadcast, and the handle always snaps back to its start.
 */
package com.melrorel.campusshield.accessories

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.melrorel.campusshield.APP_COLOR_EMERGENCY
import com.melrorel.campusshield.APP_COLOR_PRIMARY
import com.melrorel.campusshield.R
import com.melrorel.campusshield.helpers.darkenColorBy
import com.melrorel.campusshield.helpers.getOffsetGrey

/**
 * This is a slider that the user can slide to the right to trigger a panic event.
 */
class PanicSliderFragment : Fragment() {

    /**
     * Set in onCreate, which runs before onCreateView reads it.
     */
    private var isTutorial = false
    /**
     * Both colours go through Color.parseColor in the layout callback, which throws on a string it
     * cannot parse.
     */
    private var backgroundColor = APP_COLOR_PRIMARY
    private var emergencyColor = APP_COLOR_EMERGENCY

    /**
     * Set by the layout callback; until it runs, initialX, farthestLeft and farthestRight are all
     * 0.
     */
    var initialX = 0f
    /**
     * Half the width difference between handle and phone icon, e.g. (120 - 40) / 2 = 40.
     */
    private var phoneOffset = 0f
    var farthestLeft = 0f
    var farthestRight = 0f

    // SLIDER POSITIONING
    var dragListener: View.OnTouchListener = object : View.OnTouchListener {
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    // keep the handle between the slider bounds
                    val newX = event.rawX - v.width / 2f
                    v.x = maxOf(farthestLeft, minOf(newX, farthestRight))
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Only a handle that reached the right bound triggers. Cancel is handled like
                    // a release.
                    if (v.x >= farthestRight) {
                        broadcastPanicAttempt()
                    }
                    v.x = initialX
                }
            }
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the field defaults stay. Missing keys fall back to false or to the
        // app colour constants.
        arguments?.let {
            isTutorial = it.getBoolean("isTutorial")
            backgroundColor = it.getString("backgroundColor") ?: APP_COLOR_PRIMARY
            emergencyColor = it.getString("emergencyColor") ?: APP_COLOR_EMERGENCY
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Widths and x are only known after layout, so styling and bounds wait for this callback.
        requireView().findViewById<View>(R.id.viewDrag).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (requireView().findViewById<View>(R.id.viewDrag) == null) return
                    // Removing the listener makes the callback run once. The layoutParams set
                    // below would otherwise cause more layout passes that restyle the views and
                    // reset the bounds again.
                    requireView().findViewById<View>(R.id.viewDrag).viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // STYLE THE CALL HANDLE
                    @Suppress("DEPRECATION")
                    val roundHandle = GradientDrawable().apply {
                        // A radius of half the root view's height rounds the ends into a pill
                        // shape.
                        cornerRadius = view.height / 2f
                        setColor(Color.parseColor(emergencyColor))

                    }
                    requireView().findViewById<View>(R.id.viewDrag).background = roundHandle

                    // STYLE THE SLIDER
                    @Suppress("DEPRECATION")
                    val roundSlider = GradientDrawable().apply {
                        cornerRadius = view.height / 2f
                        // The same offset grey is passed to darkenColorBy with 2 for the track, 15
                        // for the arrow text and 45 for the right text.
                        setColor(
                            darkenColorBy(
                                Color.parseColor(backgroundColor).getOffsetGrey(), 2f
                            )
                        )
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.sliderLayout).background =
                        roundSlider

                    // STYLE THE SLIDER OVERLAY
                    @Suppress("DEPRECATION")
                    val roundOverlay = GradientDrawable().apply {
                        cornerRadius = view.height / 2f

                        setColor(Color.DKGRAY)
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.sliderOverlay).background =
                        roundOverlay
                    requireView().findViewById<ConstraintLayout>(R.id.sliderOverlay)
                        .clipChildren = true

                    // The overlay is the handle width less 50 px, e.g. 120 gives 70, and it is as
                    // tall as the track.
                    val newWidth: Int = requireView().findViewById<View>(R.id.viewDrag).width - 50
                    val newHeight: Int =
                        requireView().findViewById<ConstraintLayout>(R.id.sliderLayout).height

                    val paramsOverlay = ConstraintLayout.LayoutParams(newWidth, newHeight)
                    requireView().findViewById<ConstraintLayout>(R.id.sliderOverlay).layoutParams =
                        paramsOverlay

                    val params = requireView().findViewById<TextView>(R.id.sliderTextLeft).layoutParams
                    // The left text spans the handle's travel, e.g. a 600 px track and a 120 px
                    // handle give 480.
                    params.width = (requireView().findViewById<ConstraintLayout>(R.id.sliderLayout).width - requireView().findViewById<View>(R.id.viewDrag).width)
                    requireView().findViewById<TextView>(R.id.sliderTextLeft).layoutParams = params

                    // save boundary properties for slider
                    // Read here, after layout, because x and widths are still 0 before it.
                    initialX = requireView().findViewById<View>(R.id.viewDrag).x
                    farthestLeft = 0f
                    // The handle's x when its right edge meets the track's right edge, using the
                    // same 600 - 120 = 480.
                    farthestRight =
                        (requireView().findViewById<ConstraintLayout>(R.id.sliderLayout).width
                                - requireView().findViewById<View>(R.id.viewDrag).width).toFloat()
                    phoneOffset = (requireView().findViewById<View>(R.id.viewDrag).width * .5 -
                            requireView().findViewById<TextView>(R.id.sliderPhone).width * .5).toFloat()

                    // STYLE THE SLIDER ANGLE TEXT
                    requireView().findViewById<TextView>(R.id.angleDouble).setTextColor(
                        darkenColorBy(
                            Color.parseColor(backgroundColor).getOffsetGrey(), 15f
                        )
                    )

                    // STYLE THE SLIDER TEXT
                    requireView().findViewById<TextView>(R.id.sliderTextRight).setTextColor(
                        darkenColorBy(
                            Color.parseColor(backgroundColor).getOffsetGrey(), 45f
                        )
                    )

                    // STYLE THE SLIDER CALL HANDLE
                    if (requireView().findViewById<View>(R.id.viewDrag).height > 65) {
                        requireView().findViewById<TextView>(R.id.sliderPhone).setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            (requireView().findViewById<View>(R.id.viewDrag).height / 4.0f)
                        )
                    }

                }
            })

        // The listener is attached at once, but its bounds stay 0 until the layout callback has
        // run.
        requireView().findViewById<View>(R.id.viewDrag).setOnTouchListener(dragListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_panic_slider, container, false)

        // Adjust for tutorial slider
        if (isTutorial) {
            view.findViewById<TextView>(R.id.sliderTextLeft).text = getString(R.string.continue_text)
            view.findViewById<TextView>(R.id.sliderTextRight).text = getString(R.string.slide_tutorial)
        }

        return view
    }

    companion object {
        /**
         * The values go in an arguments Bundle, which is kept when the fragment is recreated. The
         * keys must match those read in onCreate.
         */
        @JvmStatic
        fun newInstance(isTutorial: Boolean, emergencyColor: String, backgroundColor: String): PanicSliderFragment {
            return PanicSliderFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isTutorial", isTutorial)
                    putString("emergencyColor", emergencyColor)
                    putString("backgroundColor", backgroundColor)
                }
            }
        }
    }

    /**
     * Broadcasts that a panic event needs to be sent out.
     */
    internal fun broadcastPanicAttempt() {
        val intent = Intent("panic-from-slider")
        // The intent has only an action and no extras. If the fragment is detached, context is
        // null and nothing is sent.
        context?.let {
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
    }
}
