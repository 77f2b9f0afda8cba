/*
 * A banner view that inflates its own layout and starts hidden. It shows a product name, a
 * description, an icon and a call-to-action that switches between text, a reward icon and a
 * spinner. show and hide toggle an atomic flag and report to the AdViewActionListener, and the
 * banner becomes visible only when onStart returns true. Taps on the whole banner or on the CTA go
 * to an AdViewClickListener together with the activity last passed to show. Once notch support is
 * enabled, a layout pass after a position update or an orientation change shifts the banner away
 * from the display cutout on the edge it is anchored to.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("ViewConstructor")
class TormeraAdView @JvmOverloads constructor(
    actionListener: AdViewActionListener?,
    listener: AdViewListener?,
    activity: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(activity, attrs, defStyleAttr) {
    private val logger = Logger<TormeraAdView>()

    private val productNameView: TextView
    private val descriptionView: TextView
    private val iconView: ImageView
    private val ctaProgressBar: ProgressBar
    private val ctaContainer: ViewGroup
    private val ctaTextView: TextView
    private val ctaIconView: ImageView

    /**
     * Null until enableAutomaticNotchSupport runs; while it is null, onLayout skips the cutout
     * shift.
     */
    private var notchSupport: FullscreenUIManager? = null
    /**
     * Starts null, so the first onLayout never takes the early return.
     */
    private var lastOrientation: Int? = null
    /**
     * Set by onPositionUpdated and cleared by onLayout, so a move forces one recompute even when
     * the orientation is unchanged.
     */
    private var layoutDirty = false
    /**
     * The last laid-out rectangle, used as the base for the cutout shift.
     */
    private var bounds: Rect
    private var actionListener: AdViewActionListener? = actionListener
    private var listener: AdViewListener? = listener
    /**
     * Passed into every click callback; show replaces it, and hide and destroy clear it.
     */
    private var activity: Activity? = activity
    /**
     * Atomic getAndSet lets show and hide check and flip the flag in one step, so repeated calls
     * become no-ops.
     */
    private val isShowing = AtomicBoolean(false)

    init {
        "created - ${hashCode()}".log(logger)
        // With attachToRoot set to true, inflate returns the root, so view is this banner itself
        // and the settings below apply to it.
        val view = LayoutInflater.from(context).inflate(R.layout.tormera_ad_view, this, true)
        productNameView = view.requireViewById<TextView>(R.id.pg_banner_product_name_tv)
        descriptionView = view.requireViewById<TextView>(R.id.pg_banner_description_tv)
        iconView = view.requireViewById<ImageView>(R.id.pg_banner_product_icon_iv)
        ctaContainer = view.requireViewById<ViewGroup>(R.id.pg_banner_cta_fl)
        ctaTextView = view.requireViewById<TextView>(R.id.pg_banner_cta_tv)
        ctaIconView = view.requireViewById<ImageView>(R.id.pg_banner_cta_iv)
        ctaProgressBar = view.requireViewById<ProgressBar>(R.id.pg_banner_cta_pb)
        val widthInPx = view.context.resources.getDimensionPixelSize(R.dimen.banner_ad_width)
        val heightInPx = view.context.resources.getDimensionPixelSize(R.dimen.banner_ad_height)
        view.layoutParams =
            LayoutParams(widthInPx, heightInPx).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        // Hidden until show gets a true result from onStart.
        view.visibility = GONE
        // A freshly built view sits at x and y of 0, so bounds start as (0, 0, width, height) from
        // the banner dimensions.
        bounds = Rect(view.x.toInt(), view.y.toInt(), view.x.toInt() + widthInPx, view.y.toInt() + heightInPx)
    }

    internal fun updateContent(adViewContext: AdViewContext) {
        productNameView.text = adViewContext.productName
        descriptionView.text = adViewContext.description(getContext())
        ctaTextView.text = adViewContext.ctaText(getContext())
        // Falls back to the bundled reward drawable when there is no icon or its result holds no
        // value.
        var bitmap =
            adViewContext.icon?.let { icon ->
                val data = icon.result.getOrNull()
                data?.asAndroidBitmap()
            }
        if (bitmap == null) {
            val drawable = ResourcesCompat.getDrawable(getContext().resources, R.drawable.reward, null)!!
            bitmap = drawable.toBitmap()
        }
        iconView.setImageBitmap(bitmap)
        iconView.clipToOutline = true
        updateButtonState(adViewContext.buttonState)
        // The whole banner and the CTA report different click sources; activity is read when the
        // tap happens, so it is null after hide or destroy.
        setOnClickListener {
            adViewContext.clickListener.onAdViewClicked(activity, AdAction.TAP, AdClickSource.FULLSCREEN_CTA_BANNER)
        }
        ctaContainer.setOnClickListener {
            adViewContext.clickListener.onAdViewClicked(activity, AdAction.TAP, AdClickSource.CTA_BANNER)
        }
    }

    /**
     * Mirrors another banner's texts, CTA visibility and icon drawable, sharing the same Drawable
     * instance, and rebinds both taps to the given listener.
     */
    internal fun copyContentFromExistingView(
        existing: TormeraAdView,
        clickListener: AdViewClickListener,
    ) {
        productNameView.text = existing.productNameView.text
        descriptionView.text = existing.descriptionView.text
        ctaTextView.text = existing.ctaTextView.text
        iconView.setImageDrawable(existing.iconView.drawable)
        iconView.clipToOutline = true
        ctaTextView.visibility = existing.ctaTextView.visibility
        ctaIconView.visibility = existing.ctaIconView.visibility
        setOnClickListener { clickListener.onAdViewClicked(activity, AdAction.TAP, AdClickSource.FULLSCREEN_CTA_BANNER) }
        ctaContainer.setOnClickListener { clickListener.onAdViewClicked(activity, AdAction.TAP, AdClickSource.CTA_BANNER) }
    }

    /**
     * Replaces both listeners without touching the shown flag or visibility.
     */
    internal fun updateListener(
        adViewActionListener: AdViewActionListener,
        listener: AdViewListener,
    ) {
        actionListener = adViewActionListener
        this.listener = listener
    }

    fun enableAutomaticNotchSupport(activity: Activity) {
        logger.log()
        // Only the first call builds the manager; later calls do nothing, even with a different
        // activity.
        if (notchSupport == null) {
            notchSupport =
                FullscreenUIManager().apply {
                    // Stores the window's current display cutout mode in the activity intent
                    val cutoutMode =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // layoutInDisplayCutoutMode is read only on API R and above; older
                            // versions store null.
                            activity.window?.attributes?.layoutInDisplayCutoutMode
                        } else {
                            null
                        }
                    activity.intent.putExtra("pAOKCM", cutoutMode)
                    applyCutoutMode(activity)
                }
        }
    }

    /**
     * show may be called repeatedly, but only the first call after a hide reaches onStart.
     */
    fun show(activity: Activity) {
        "show attempt - ${hashCode()}".log(logger)
        // Set before the guard, so a repeated show still updates the activity that clicks report.
        this.activity = activity
        if (isShowing.getAndSet(true)) {
            return
        }
        // If onStart returns false or there is no listener, the flag stays set while the view
        // stays GONE; a hide is needed before another show can retry.
        if (actionListener?.onStart() == true) {
            visibility = VISIBLE
        }
    }

    fun hide() {
        "hide attempt - ${hashCode()}".log(logger)
        // A hide without a prior show returns here, so onStop is never called twice in a row.
        if (!isShowing.getAndSet(false)) {
            return
        }
        activity = null
        actionListener?.onStop()
        visibility = GONE
    }

    /**
     * Tears the view down whatever the shown flag says, and it may be called without a prior hide.
     */
    fun destroy() {
        "destroy - ${hashCode()}".log(logger)
        parent?.let { viewParent ->
            runCatching { (viewParent as ViewGroup).removeView(this@TormeraAdView) }
        }
        visibility = GONE
        isShowing.set(false)
        setOnClickListener(null)
        ctaContainer.setOnClickListener(null)
        // The listener is notified before the reference is dropped.
        actionListener?.onViewDestroyed(this)
        actionListener = null
        activity = null
    }

    fun onPositionUpdated() {
        "onPositionUpdated - view positions = $bounds".log(logger)
        layoutDirty = true
        requestLayout()
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        logger.log()
        val orientation = resources.configuration.orientation
        // Skips the cutout pass unless a position update is pending or the orientation changed
        // since the last pass.
        if (!layoutDirty &&
            orientation == lastOrientation
        ) {
            return
        }
        layoutDirty = false
        lastOrientation = orientation
        bounds = Rect(left, top, right, bottom)
        notchSupport?.let { support ->
            val cutoutRect = support.computeCutoutPadding(context, Rect(0, 0, 0, 0), bounds)
            "onLayout - positions: $bounds, cutout: $cutoutRect".log(logger)
            // Without FrameLayout params, the gravity cannot be read and the shift is skipped.
            val params = layoutParams as? FrameLayout.LayoutParams ?: return@let
            val hasGravity = { gravity: Int -> (params.gravity and gravity) == gravity }
            // Moves the view away from the cutout on the edge it is anchored to
            when {
                (params.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL -> {
                    val fixY = bounds.top.toFloat()
                    when {
                        hasGravity(Gravity.TOP) -> y = fixY + cutoutRect.top.toPx()
                        hasGravity(Gravity.BOTTOM) -> y = fixY - cutoutRect.bottom.toPx()
                    }
                }
                hasGravity(Gravity.CENTER_VERTICAL) -> {
                    val fixX = bounds.left.toFloat()
                    when {
                        hasGravity(Gravity.START) -> x = fixX + cutoutRect.left.toPx()
                        hasGravity(Gravity.END) -> x = fixX - cutoutRect.right.toPx()
                    }
                }
            }
            // layoutDirty and lastOrientation are already updated, so the layout pass this
            // requests returns early instead of looping.
            requestLayout()
        }
    }

    internal fun updateButtonState(state: ButtonState) {
        // Posts to the main thread, so callers on any thread can use it; the change is applied
        // later, not before the call returns.
        CoroutineScope(Dispatchers.Main).launch {
            when (state) {
                ButtonState.DEFAULT -> {
                    ctaTextView.isInvisible = false
                    ctaIconView.isGone = true
                    ctaProgressBar.isGone = true
                }

                ButtonState.CLAIM_REWARDS -> {
                    ctaTextView.isInvisible = true
                    ctaIconView.isGone = false
                    ctaProgressBar.isGone = true
                }

                // The CTA icon becomes invisible rather than gone, so it keeps its space while the
                // spinner shows.
                ButtonState.CLAIMING -> {
                    ctaTextView.isInvisible = true
                    ctaIconView.isInvisible = true
                    ctaProgressBar.isGone = false
                }
            }
        }
    }

    /** Shows the clicked state (the reward icon) after an offline click, the default CTA otherwise. */
    internal fun onInstallClickUpdateUI(clicked: Boolean) =
        updateButtonState(if (clicked) ButtonState.CLAIM_REWARDS else ButtonState.DEFAULT)
}

/** Told by a banner view of its show, hide and destroy (BannerAdRoller). */
interface AdViewActionListener {
    fun onStart(): Boolean

    fun onStop()

    fun onViewDestroyed(view: TormeraAdView)
}

/** The banner's call-to-action states. */
internal enum class ButtonState {
    DEFAULT,
    CLAIM_REWARDS,
    CLAIMING,
}

/** A size in dp, in pixels. */
private fun Int.toPx() = dpToPx(this)
