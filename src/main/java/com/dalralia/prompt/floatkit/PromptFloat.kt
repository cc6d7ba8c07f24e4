/*
 * Builds and controls floating views on top of the FloatingX library, with each view kept under a
 * string tag. A Builder gathers settings into one FloatConfig. Its show() checks that a layout is
 * set and, for system scope, that overlay permission is granted. createFloat then wraps the
 * content view in a ParentFrameLayout, installs an FxAppHelper through FloatingX and records a
 * FloatState in the companion map. The companion's static calls resolve a tag, look up that state
 * and act on the FloatingX control and the views. After the first post, windows whose manager view
 * carries WindowManager.LayoutParams also get touch forwarding to TouchUtils and repositioning
 * when their size changes.
 */
package com.dalralia.prompt.floatkit

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.FrameLayout

import com.dalralia.prompt.floatkit.core.TouchUtils
import com.dalralia.prompt.floatkit.data.FloatConfig
import com.dalralia.prompt.floatkit.enums.ShowPattern
import com.dalralia.prompt.floatkit.enums.SidePattern
import com.dalralia.prompt.floatkit.interfaces.FloatCallbacks
import com.dalralia.prompt.floatkit.interfaces.OnDisplayHeight
import com.dalralia.prompt.floatkit.interfaces.OnFloatAnimator
import com.dalralia.prompt.floatkit.interfaces.OnFloatCallbacks
import com.dalralia.prompt.floatkit.interfaces.OnFloatTouchListener
import com.dalralia.prompt.floatkit.interfaces.OnInvokeView
import com.dalralia.prompt.floatkit.interfaces.OnPermissionResult
import com.dalralia.prompt.floatkit.utils.DisplayUtils
import com.dalralia.prompt.floatkit.widget.ParentFrameLayout
import com.dalralia.utils.permission.PermissionCompat
import com.petterp.floatingx.FloatingX
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.petterp.floatingx.listener.IFxProxyTagActivityLifecycle
import com.petterp.floatingx.listener.IFxViewLifecycle
import com.petterp.floatingx.listener.control.IFxAppControl
import kotlin.math.abs
import kotlin.math.min

/**
 * Holds no instance state; everything shared lives in the companion's map from resolved tag to
 * FloatState.
 */
class PromptFloat {

    /**
     * Snapshot returned by getParams; width or height is WRAP_CONTENT (-2) when no positive size
     * could be found in any source.
     */
    data class FloatParams(
        var x: Int,
        var y: Int,
        var width: Int,
        var height: Int
    )

    companion object {

        /**
         * Used whenever a tag is null or empty, so untagged floats all share this one slot.
         */
        private const val DEFAULT_TAG = "floating-default"

        /**
         * Plain mutable map with one entry per resolved tag: createFloat overwrites, dismiss
         * removes, and getState drops entries whose FloatingX control no longer exists.
         */
        private val floatStates = mutableMapOf<String, FloatState>()

        @JvmStatic
        fun with(activity: Context): Builder {
            return Builder(activity)
        }

        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) {
            val resolvedTag = resolveTag(tag)
            FloatingX.controlOrNull(resolvedTag)?.cancel()
            floatStates.remove(resolvedTag)
        }

        @JvmStatic
        @JvmOverloads
        fun hide(tag: String? = null) {
            // Does nothing for an unknown or dead tag; otherwise hides the control, records show =
            // false, then notifies both the interface callbacks and the DSL callbacks with the
            // content view.
            val state = getState(tag) ?: return
            state.control.hide()
            state.config.show = false
            state.config.callbacks?.hide(state.contentView)
            state.config.floatCallbacks?.builder?.hide?.invoke(state.contentView)
        }

        @JvmStatic
        @JvmOverloads
        fun show(tag: String? = null) {
            // Mirror of hide: shows the control, records show = true and fires both styles of show
            // callback.
            val state = getState(tag) ?: return
            state.control.show()
            state.config.show = true
            state.config.callbacks?.show(state.contentView)
            state.config.floatCallbacks?.builder?.show?.invoke(state.contentView)
        }

        @JvmStatic
        @JvmOverloads
        fun dragEnable(dragEnable: Boolean, tag: String? = null) {
            val state = getState(tag) ?: return
            // Only writes the shared FloatConfig; the control and views are not touched or
            // rebuilt.
            state.config.dragEnable = dragEnable
        }

        @JvmStatic
        @JvmOverloads
        fun isShow(tag: String? = null): Boolean {
            // Returns false rather than failing when the tag has no live state.
            return getState(tag)?.control?.isShow() ?: false
        }

        @JvmStatic
        @JvmOverloads
        fun getFloatView(tag: String? = null): View? {
            return getState(tag)?.contentView
        }

        @JvmStatic
        @JvmOverloads
        fun getParentView(tag: String? = null): View? {
            return getState(tag)?.parentView
        }

        @JvmStatic
        @JvmOverloads
        fun setAngle(context: Context, tag: String? = null, rotation: Int = -90) {
            val parentView = getParentView(tag) as? ParentFrameLayout ?: return
            val currentWidth = parentView.width
            val currentHeight = parentView.height
            parentView.angle = parentView.angle + rotation
            updateFloat(
                tag,
                widthIn = min(currentHeight, DisplayUtils.getScreenWidth(context)),
                heightIn = min(currentWidth, DisplayUtils.getScreenHeight(context))
            )
        }

        @JvmStatic
        @JvmOverloads
        fun getAngle(tag: String? = null): Int {
            val parentView = getParentView(tag) as? ParentFrameLayout ?: return 0
            return parentView.angle
        }

        /**
         * Turns the container angle into a quarter-turn index 0..3; the sign is dropped, so -90
         * and 90 both give 1, and 450 gives 5 % 4 = 1.
         */
        fun getParentviewDrection(tag: String? = null): Int {
            val parentView = getParentView(tag) as? ParentFrameLayout ?: return 0
            return abs(parentView.angle) / 90 % 4
        }

        @JvmStatic
        @JvmOverloads
        fun updateFloat(tag: String? = null, xIn: Int = -1, yIn: Int = -1, widthIn: Int = -1, heightIn: Int = -1) {
            val state = getState(tag) ?: return
            val managerView = state.control.getManagerView()

            if (managerView != null) {
                // When the manager view is a window with WindowManager.LayoutParams, size and
                // position are written to those params and pushed with updateViewLayout.
                val layoutParamsWindowManager = managerView.layoutParams as? WindowManager.LayoutParams
                if (layoutParamsWindowManager != null) {
                    if (widthIn != -1) layoutParamsWindowManager.width = widthIn
                    if (heightIn != -1) layoutParamsWindowManager.height = heightIn
                    if (xIn != -1) layoutParamsWindowManager.x = xIn
                    if (yIn != -1) layoutParamsWindowManager.y = yIn
                    (managerView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .updateViewLayout(managerView, layoutParamsWindowManager)
                } else {
                    // Without window params only the size goes into ordinary layout params; the
                    // position is applied through move further down.
                    val lp = managerView.layoutParams ?: ViewGroup.LayoutParams(
                        WRAP_CONTENT,
                        WRAP_CONTENT
                    )
                    if (widthIn != -1) lp.width = widthIn
                    if (heightIn != -1) lp.height = heightIn
                    managerView.layoutParams = lp
                }

                // The container gets the same size so it keeps matching the manager view.
                val lp = state.parentView.layoutParams ?: FrameLayout.LayoutParams(
                    WRAP_CONTENT,
                    WRAP_CONTENT
                )
                if (widthIn != -1) lp.width = widthIn
                if (heightIn != -1) lp.height = heightIn
                state.parentView.layoutParams = lp

                // Every axis the caller fixed makes the content and its first child MATCH_PARENT,
                // so they stretch to the new size.
                syncContentLayout(
                    contentView = state.contentView,
                    widthDefined = widthIn != -1,
                    heightDefined = heightIn != -1
                )
                managerView.requestLayout()
                state.parentView.requestLayout()
                state.contentView.requestLayout()

                // Moves through the control when there are no window params, or when the caller
                // gave x or y. A coordinate left at -1 keeps the control's current value.
                if (layoutParamsWindowManager == null || xIn != -1 || yIn != -1) {
                    state.control.move(
                        if (xIn != -1) xIn.toFloat() else state.control.getX(),
                        if (yIn != -1) yIn.toFloat() else state.control.getY(),
                        false
                    )
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun getParams(tag: String? = null): FloatParams? {
            val state = getState(tag) ?: return null
            val managerView = state.control.getManagerView()
            val parentView = state.parentView

            return try {
                val lp = managerView?.layoutParams as? WindowManager.LayoutParams
                val widthTmp = when {
                    parentView.width > 0 -> parentView.width
                    (parentView.layoutParams?.width ?: -1) > 0 -> parentView.layoutParams.width
                    (managerView?.width ?: -1) > 0 -> managerView?.width ?: 0
                    (lp?.width ?: -1) > 0 -> lp?.width ?: 0
                    else -> WRAP_CONTENT
                }
                val heightTmp = when {
                    parentView.height > 0 -> parentView.height
                    (parentView.layoutParams?.height ?: -1) > 0 -> parentView.layoutParams.height
                    (managerView?.height ?: -1) > 0 -> managerView?.height ?: 0
                    (lp?.height ?: -1) > 0 -> lp?.height ?: 0
                    else -> WRAP_CONTENT
                }
                // The position comes from the window params when present; otherwise it is the
                // manager view's x/y truncated to Int, or 0 without a manager view.
                return if (lp != null) {
                    FloatParams(lp.x, lp.y, widthTmp, heightTmp)
                } else {
                    FloatParams(
                        managerView?.x?.toInt() ?: 0,
                        managerView?.y?.toInt() ?: 0,
                        widthTmp,
                        heightTmp
                    )
                }
            } catch (e: UninitializedPropertyAccessException) {
                // Reached when a lateinit property read above is not yet initialized. The position
                // becomes 0,0 and the size falls back from the measured container to the manager
                // view to WRAP_CONTENT.
                FloatParams(
                    0, 0,
                    if (parentView.width > 0) parentView.width else (managerView?.width ?: WRAP_CONTENT),
                    if (parentView.height > 0) parentView.height else (managerView?.height
                        ?: WRAP_CONTENT)
                )
            }
        }

        @JvmStatic
        @JvmOverloads
        fun filterActivity(activity: Activity, tag: String? = null) {
            val state = getState(tag) ?: return
            // Edits the stored filter set by class name. buildHelper copied this set into
            // FloatingX's blacklist at creation, and this call does not rebuild the helper.
            state.config.filterSet.add(activity.componentName.className)
        }

        @JvmStatic
        @JvmOverloads
        fun filterActivities(tag: String? = null, vararg clazz: Class<*>) {
            val state = getState(tag) ?: return
            // Class.name is stored, the same form as componentName.className, so activity-based
            // and class-based filters match each other.
            state.config.filterSet.addAll(clazz.map { it.name })
        }

        @JvmStatic
        @JvmOverloads
        fun removeFilter(activity: Activity, tag: String? = null) {
            val state = getState(tag) ?: return
            state.config.filterSet.remove(activity.componentName.className)
        }

        @JvmStatic
        @JvmOverloads
        fun removeFilters(tag: String? = null, vararg clazz: Class<*>) {
            val state = getState(tag) ?: return
            // Converted to a set first so each name is removed in one pass.
            state.config.filterSet.removeAll(clazz.map { it.name }.toSet())
        }

        @JvmStatic
        @JvmOverloads
        fun clearFilters(tag: String? = null) {
            val state = getState(tag) ?: return
            state.config.filterSet.clear()
        }

        /**
         * Null and "" both map to DEFAULT_TAG; any other string is used as given.
         */
        private fun resolveTag(tag: String?): String = tag?.takeIf { it.isNotEmpty() } ?: DEFAULT_TAG

        /**
         * Self-cleaning lookup. An entry counts as live only while FloatingX still has a control
         * for the tag, and a stale entry is removed so later calls see null.
         */
        private fun getState(tag: String?): FloatState? {
            val resolvedTag = resolveTag(tag)
            val state = floatStates[resolvedTag] ?: return null
            return if (FloatingX.controlOrNull(resolvedTag) == null) {
                floatStates.remove(resolvedTag)
                null
            } else {
                state
            }
        }

        /**
         * Matches the whole gravity value exactly, so a combination not listed falls back to
         * LEFT_OR_TOP. A single edge uses a default for the other axis: CENTER_HORIZONTAL alone
         * means top-centre, RIGHT alone means right-top, BOTTOM alone means left-bottom. Example:
         * RIGHT or CENTER_VERTICAL gives RIGHT_OR_CENTER.
         */
        private fun mapGravity(gravity: Int): FxGravity {
            return when (gravity) {
                Gravity.CENTER_HORIZONTAL,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL -> FxGravity.TOP_OR_CENTER
                Gravity.RIGHT,
                Gravity.TOP or Gravity.RIGHT,
                Gravity.END,
                Gravity.TOP or Gravity.END -> FxGravity.RIGHT_OR_TOP
                Gravity.CENTER_VERTICAL,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
                Gravity.START or Gravity.CENTER_VERTICAL -> FxGravity.LEFT_OR_CENTER
                Gravity.CENTER -> FxGravity.CENTER
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                Gravity.END or Gravity.CENTER_VERTICAL -> FxGravity.RIGHT_OR_CENTER
                Gravity.BOTTOM,
                Gravity.BOTTOM or Gravity.LEFT,
                Gravity.BOTTOM or Gravity.START -> FxGravity.LEFT_OR_BOTTOM
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL -> FxGravity.BOTTOM_OR_CENTER
                Gravity.BOTTOM or Gravity.RIGHT,
                Gravity.BOTTOM or Gravity.END -> FxGravity.RIGHT_OR_BOTTOM
                else -> FxGravity.LEFT_OR_TOP
            }
        }

        /**
         * ALL_TIME and BACKGROUND (shown over other apps) use the system scope, which needs the
         * overlay permission. CURRENT_ACTIVITY stays inside the app.
         */
        private fun mapScopeType(showPattern: ShowPattern): FxScopeType {
            return if (showPattern == ShowPattern.ALL_TIME || showPattern == ShowPattern.BACKGROUND) {
                FxScopeType.SYSTEM
            } else {
                FxScopeType.APP
            }
        }

        /**
         * The plain and RESULT_ variants give the same direction; anything else, DEFAULT included,
         * gives LEFT_OR_RIGHT. buildHelper switches adsorption off for DEFAULT, though.
         */
        private fun mapSidePattern(sidePattern: SidePattern): FxAdsorbDirection {
            return when (sidePattern) {
                SidePattern.LEFT, SidePattern.RESULT_LEFT -> FxAdsorbDirection.LEFT
                SidePattern.RIGHT, SidePattern.RESULT_RIGHT -> FxAdsorbDirection.RIGHT
                SidePattern.TOP, SidePattern.RESULT_TOP -> FxAdsorbDirection.TOP
                SidePattern.BOTTOM, SidePattern.RESULT_BOTTOM -> FxAdsorbDirection.BOTTOM
                SidePattern.AUTO_VERTICAL, SidePattern.RESULT_VERTICAL -> FxAdsorbDirection.TOP_OR_BOTTOM
                else -> FxAdsorbDirection.LEFT_OR_RIGHT
            }
        }

        /**
         * Only for manager views attached with WindowManager.LayoutParams; otherwise it returns
         * without binding. The same lp object is mutated by touches and resizes and then pushed
         * with updateViewLayout.
         */
        private fun bindLegacyWindowBehavior(state: FloatState) {
            val managerView = state.control.getManagerView() ?: return
            val lp = managerView.layoutParams as? WindowManager.LayoutParams ?: return
            val windowManager = managerView.context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
            val helper = TouchUtils(managerView.context, state.config)

            // Every touch on the container is forwarded to TouchUtils together with the live
            // window params, so drags move the window itself.
            state.parentView.touchListener = object : OnFloatTouchListener {
                override fun onTouch(event: MotionEvent) {
                    helper.updateFloat(managerView, event, windowManager, lp)
                }
            }

            // The baseline is the measured size when binding runs; it can still be 0, which the
            // listener treats as "not yet known".
            var layoutLastWidth = state.parentView.measuredWidth
            var layoutLastHeight = state.parentView.measuredHeight
            state.parentView.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                val width = right - left
                val height = bottom - top
                // No valid size recorded yet: only remember the first measured size
                if (layoutLastWidth <= 0 || layoutLastHeight <= 0) {
                    layoutLastWidth = width
                    layoutLastHeight = height
                    return@addOnLayoutChangeListener
                }
                // A layout pass with an unchanged size causes no window update.
                if (layoutLastWidth == width && layoutLastHeight == height) return@addOnLayoutChangeListener

                val gravity = state.config.layoutChangedGravity
                // Each axis is compared whole under its mask: LEFT/START and TOP also carry the
                // bit of CENTER_HORIZONTAL/CENTER_VERTICAL, and RIGHT/END and BOTTOM carry it too.
                if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    // Keeps the right edge fixed. Example: the width grows from 200 to 260, so
                    // lp.x drops by 60.
                    lp.x -= width - layoutLastWidth
                } else if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    // Keeps the centre fixed. Example: 200 to 260 gives lp.x += 100 - 130, a shift
                    // of -30.
                    lp.x += layoutLastWidth / 2 - width / 2
                }

                if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    // Same anchoring for the bottom edge: growing 40px taller lifts lp.y by 40.
                    lp.y -= height - layoutLastHeight
                } else if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    lp.y += layoutLastHeight / 2 - height / 2
                }
                // The baseline is updated before pushing, so the next change is measured from this
                // size.
                layoutLastWidth = width
                layoutLastHeight = height
                windowManager.updateViewLayout(managerView, lp)
            }
        }

        /**
         * An axis marked as defined becomes MATCH_PARENT on the content view and its first child
         * only. Other axes keep their existing params, and missing content params default to
         * MATCH_PARENT width and WRAP_CONTENT height. A non-ViewGroup content view stops after its
         * own params.
         */
        private fun syncContentLayout(contentView: View, widthDefined: Boolean, heightDefined: Boolean) {
            val lp = contentView.layoutParams ?: FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            if (widthDefined) lp.width = MATCH_PARENT
            if (heightDefined) lp.height = MATCH_PARENT
            contentView.layoutParams = lp

            val childView = (contentView as? ViewGroup)?.getChildAt(0) ?: return
            val childLp = childView.layoutParams ?: FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            if (widthDefined) childLp.width = MATCH_PARENT
            if (heightDefined) childLp.height = MATCH_PARENT
            childView.layoutParams = childLp
            childView.requestLayout()
        }
    }

    /**
     * Every setter writes the one FloatConfig and returns this for chaining. createFloat hands
     * that same object to the container and the stored state, so setters called after show change
     * the live config.
     */
    class Builder(private val activity: Context) : OnPermissionResult {

        private val config = FloatConfig()

        fun setSidePattern(sidePattern: SidePattern): Builder {
            config.sidePattern = sidePattern
            return this
        }

        fun setShowPattern(showPattern: ShowPattern): Builder {
            config.showPattern = showPattern
            return this
        }

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null): Builder {
            config.layoutId = layoutId
            config.layoutView = null
            config.invokeView = invokeView
            return this
        }

        @JvmOverloads
        fun setLayout(layoutView: View, invokeView: OnInvokeView? = null): Builder {
            config.layoutView = layoutView
            config.layoutId = null
            config.invokeView = invokeView
            return this
        }

        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder {
            config.gravity = gravity
            config.offsetPair = Pair(offsetX, offsetY)
            return this
        }

        /**
         * Read by bindLegacyWindowBehavior to choose which edge or centre stays put when the
         * float's size changes.
         */
        fun setLayoutChangedGravity(gravity: Int): Builder {
            config.layoutChangedGravity = gravity
            return this
        }

        /**
         * (0, 0) counts as "not set", so a float cannot be placed at the exact origin this way;
         * gravity is used instead.
         */
        fun setLocation(x: Int, y: Int): Builder {
            config.locationPair = Pair(x, y)
            return this
        }

        @JvmOverloads
        fun setBorder(
            left: Int = 0,
            top: Int = -DisplayUtils.getStatusBarHeight(activity),
            right: Int = DisplayUtils.getScreenWidth(activity),
            bottom: Int = DisplayUtils.getScreenHeight(activity)
        ): Builder {
            config.leftBorder = left
            config.topBorder = top
            config.rightBorder = right
            config.bottomBorder = bottom
            return this
        }

        fun setTag(floatTag: String?): Builder {
            // Null or empty falls back to DEFAULT_TAG, so such floats replace each other in the
            // state map.
            config.floatTag = floatTag
            return this
        }

        fun setDragEnable(dragEnable: Boolean): Builder {
            config.dragEnable = dragEnable
            return this
        }

        fun setImmersionStatusBar(immersionStatusBar: Boolean): Builder {
            config.immersionStatusBar = immersionStatusBar
            return this
        }

        fun hasEditText(hasEditText: Boolean): Builder {
            config.hasEditText = hasEditText
            return this
        }

        /**
         * Replaces any earlier interface callback; the DSL callbacks from registerCallback are
         * kept separately and both fire.
         */
        fun registerCallbacks(callbacks: OnFloatCallbacks): Builder {
            config.callbacks = callbacks
            return this
        }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit): Builder {
            // A fresh FloatCallbacks replaces any previous DSL registration.
            config.floatCallbacks = FloatCallbacks().apply { registerListener(builder) }
            return this
        }

        fun setAnimator(floatAnimator: OnFloatAnimator?): Builder {
            config.floatAnimator = floatAnimator
            return this
        }

        fun setDisplayHeight(displayHeight: OnDisplayHeight): Builder {
            config.displayHeight = displayHeight
            return this
        }

        /**
         * Used only for an axis whose explicit width or height is not positive.
         */
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false): Builder {
            config.widthMatch = widthMatch
            config.heightMatch = heightMatch
            return this
        }

        /**
         * A positive value here takes priority over the match-parent flags in
         * buildContainerLayoutParams.
         */
        fun setWidthHeight(width: Int, height: Int): Builder {
            config.width = width
            config.height = height
            return this
        }

        fun setAlpha(alpha: Int): Builder {
            config.alpha = alpha
            return this
        }

        fun setAngle(angle: Int): Builder {
            config.angle = angle
            return this
        }

        fun setFilter(vararg clazz: Class<*>): Builder {
            // Each class name goes into the blacklist. filterSelf is set when the builder's own
            // Activity class is one of them.
            for (c in clazz) {
                config.filterSet.add(c.name)
                if (activity is Activity && c.name == activity.componentName.className) {
                    config.filterSelf = true
                }
            }
            return this
        }

        fun show() {
            // A missing layout goes through callbackCreateFailed, which throws for this message
            // after notifying callbacks.
            if (config.layoutId == null && config.layoutView == null) {
                callbackCreateFailed("No layout exception. You need to set up the layout file.")
                return
            }

            // Without overlay permission, system-scope floats only open the settings screen and
            // create nothing. In this file creation then happens only through
            // permissionResult(true).
            if (mapScopeType(config.showPattern) == FxScopeType.SYSTEM && !PermissionCompat.hasOverlayPermission(activity)) {
                PermissionCompat.openOverlayPermissionSettings(activity)
                return
            }

            createFloat()
        }

        private fun createFloat() {
            // Order matters: the state is stored before show so every lookup made during or after
            // showing finds it.
            val resolvedTag = resolveTag(config.floatTag)
            val contentView = obtainContentView()
            val parentView = wrapContentView(contentView)
            val helper = buildHelper(resolvedTag, parentView, contentView)
            val floatControl = FloatingX.install(helper)
            floatStates[resolvedTag] = FloatState(
                config = config,
                control = floatControl,
                contentView = contentView,
                parentView = parentView
            )
            floatControl.show()
            // Posted so binding runs after show has attached the views. The fresh getState also
            // skips binding if the float was dismissed in between.
            contentView.post {
                getState(resolvedTag)?.let { bindLegacyWindowBehavior(it) }
            }
            // Creation success and show are both reported to both callback styles.
            config.show = true
            config.callbacks?.createdResult(true, null, contentView)
            config.floatCallbacks?.builder?.createdResult?.invoke(true, null, contentView)
            config.callbacks?.show(contentView)
            config.floatCallbacks?.builder?.show?.invoke(contentView)
        }

        private fun obtainContentView(): View {
            config.layoutView?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                return view
            }
            val layoutId = checkNotNull(config.layoutId) { "layoutId == null" }
            // A throwaway FrameLayout root with attachToRoot false gives the inflated view
            // FrameLayout params from its XML without attaching it.
            return LayoutInflater.from(activity).inflate(layoutId, FrameLayout(activity), false)
        }

        private fun wrapContentView(contentView: View): ParentFrameLayout {
            // The container gets the builder's own config (with the content view and the resolved
            // tag), so the isDrag that TouchUtils sets on it is the one the container reads.
            config.layoutView = contentView
            config.floatTag = resolveTag(config.floatTag)
            val parentView = ParentFrameLayout(
                activity,
                config
            )
            parentView.layoutParams = buildContainerLayoutParams()
            // Starts at the builder's angle; setAngle later adds to this value.
            parentView.angle = config.angle
            syncContentLayout(
                contentView = contentView,
                widthDefined = config.width > 0 || config.widthMatch,
                heightDefined = config.height > 0 || config.heightMatch
            )
            // Added with the params syncContentLayout just set, so the content fills the axes the
            // caller fixed.
            parentView.addView(contentView, contentView.layoutParams)
            return parentView
        }

        private fun buildContainerLayoutParams(): FrameLayout.LayoutParams {
            // Precedence on each axis: a positive explicit size, then MATCH_PARENT when the match
            // flag is set, else WRAP_CONTENT. Used for both the container and the manager params.
            val widthTmp = when {
                config.width > 0 -> config.width
                config.widthMatch -> MATCH_PARENT
                else -> WRAP_CONTENT
            }
            val heightTmp = when {
                config.height > 0 -> config.height
                config.heightMatch -> MATCH_PARENT
                else -> WRAP_CONTENT
            }
            return FrameLayout.LayoutParams(widthTmp, heightTmp)
        }

        private fun buildHelper(
            resolvedTag: String,
            parentView: ParentFrameLayout,
            contentView: View
        ): FxAppHelper {
            // Makes invokeView run only on the first attach, even if the view is attached again
            // later.
            var invokeViewCalled = false
            val builder = FxAppHelper.builder()
                .setContext(activity)
                .setTag(resolvedTag)
                .setScopeType(mapScopeType(config.showPattern))
                .setLayoutView(parentView)
                .setDisplayMode(FxDisplayMode.ClickOnly)
                .setEnableEdgeAdsorption(config.sidePattern != SidePattern.DEFAULT)
                .setEdgeAdsorbDirection(mapSidePattern(config.sidePattern))
                .setEnableScrollOutsideScreen(false)
                .setEnableAnimation(false)
                .setEnableSafeArea(!config.immersionStatusBar)
                .addViewLifecycle(object : IFxViewLifecycle {
                    override fun attach(view: View) {
                        if (invokeViewCalled) return
                        invokeViewCalled = true
                        // Deferred so invokeView sees the content after attachment.
                        contentView.post {
                            config.invokeView?.invoke(contentView)
                        }
                    }

                    // Fires the dismiss callbacks on every detach, not only through
                    // PromptFloat.dismiss.
                    override fun detached(view: View) {
                        config.callbacks?.dismiss()
                        config.floatCallbacks?.builder?.dismiss?.invoke()
                    }
                })

            // The manager view uses the same size rules as the container. Border margins below are
            // distances from each screen edge: with a 2340px screen height and bottomBorder 2200
            // the bottom margin is 140.
            builder.setManagerParams(buildContainerLayoutParams())
            // Margins in order: top, left, bottom, right
            builder.setBorderMargin(
                config.topBorder.toFloat().coerceAtLeast(0f),
                config.leftBorder.toFloat().coerceAtLeast(0f),
                (DisplayUtils.getScreenHeight(activity) - config.bottomBorder).toFloat().coerceAtLeast(0f),
                (DisplayUtils.getScreenWidth(activity) - config.rightBorder).toFloat().coerceAtLeast(0f)
            )

            // An explicit location wins over gravity; (0, 0) is treated as unset.
            if (config.locationPair != Pair(0, 0)) {
                builder.setXY(config.locationPair.first.toFloat(), config.locationPair.second.toFloat())
            } else {
                builder.setGravity(mapGravity(config.gravity))
                // Offsets are applied only together with gravity and only when non-zero.
                if (config.offsetPair != Pair(0, 0)) {
                    builder.setOffsetXY(config.offsetPair.first.toFloat(), config.offsetPair.second.toFloat())
                }
            }

            if (config.filterSet.isNotEmpty()) {
                // Filtered class names become FloatingX's install blacklist at creation time.
                builder.addInstallBlackClass(*config.filterSet.toTypedArray())
            }

            // For CURRENT_ACTIVITY, installing everywhere is switched off and only the builder's
            // activity class is whitelisted; a non-Activity context gets no such restriction.
            if (config.showPattern == ShowPattern.CURRENT_ACTIVITY && activity is Activity) {
                builder.setEnableAllInstall(false)
                builder.addInstallWhiteClass(activity.javaClass)
            }

            if (config.showPattern == ShowPattern.BACKGROUND) {
                // For BACKGROUND the float hides on onResumes and shows on onStopped. Each step
                // looks the control up again, so a cancelled float is ignored.
                builder.setTagActivityLifecycle(object : IFxProxyTagActivityLifecycle {
                    override fun onResumes(activity: Activity) {
                        FloatingX.controlOrNull(resolvedTag)?.hide()
                    }

                    override fun onStopped(activity: Activity) {
                        FloatingX.controlOrNull(resolvedTag)?.show()
                    }
                })
            }

            return builder.build()
        }

        /**
         * On success the float is created right away with the stored config; on refusal both
         * callback styles get the permission failure message.
         */
        override fun permissionResult(isOpen: Boolean) {
            if (isOpen) {
                createFloat()
            } else {
                callbackCreateFailed("No permission exception. You need to turn on overlay permissions.")
            }
        }

        /**
         * Both callback styles hear the failure first. Then the reason is compared with three
         * exact messages and an Exception is thrown for those; the permission message is not among
         * them and does not throw.
         */
        private fun callbackCreateFailed(reason: String) {
            config.callbacks?.createdResult(false, reason, null)
            config.floatCallbacks?.builder?.createdResult?.invoke(false, reason, null)
            if (reason == "Uninitialized exception. You need to initialize in the application."
                || reason == "Context exception. Activity float need to pass in a activity context."
                || reason == "No layout exception. You need to set up the layout file."
            ) {
                throw Exception(reason)
            }
        }
    }

    /**
     * Live record per tag: config is the Builder's own object shared with the container, control
     * comes from FloatingX.install, and parentView wraps contentView.
     */
    private data class FloatState(
        val config: FloatConfig,
        val control: IFxAppControl,
        val contentView: View,
        val parentView: ParentFrameLayout
    )
}
