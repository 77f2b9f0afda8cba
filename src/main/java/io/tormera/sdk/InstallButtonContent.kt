/*
 * Draws an install button as a (Composer, Int) function object. The label text is laid out with
 * the policy from BoxMeasurePolicyHelper and attached to the first constraint reference from the
 * scope. While loading, the label is hidden and a progress element tagged
 * installButtonLoading_AdActivity is shown. When showBadge is set, a badge text is anchored to the
 * second reference, reusing its constraint and draw blocks unless their inputs change. A value
 * read from the scope before and after the pass decides whether onLayoutChanged runs.
 */
package io.tormera.sdk

import U1.r_2

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.ProgressIndicatorKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.AlphaKt
import androidx.compose.ui.draw.DrawModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.TestTagKt
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitKt
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

/**
 * fontSize is a Long that passes through RectModifierKt.adjustTextUnit before use. maskFlags and
 * styleFlags are only shifted and masked into the int arguments of the TextKt.c and
 * ProgressIndicatorKt.b calls.
 */
internal class InstallButtonContent(
    private val scope: ConstraintLayoutScope,
    parentChanged: Int,
    private val onLayoutChanged: () -> Unit,
    private val showBadge: Boolean,
    private val badgeCount: Int?,
    private val backgroundColor: Long,
    private val hasBorder: Boolean,
    private val isHovered: State<Boolean>,
    private val isPressed: State<Boolean>,
    private val compact: Boolean,
    private val textColor: Long,
    private val maskFlags: Int,
    private val fontSize: Long,
    private val padding: Float,
    private val label: String,
    private val loading: Boolean,
    private val startPadding: Float,
    private val fontWeight: FontWeight,
    private val styleFlags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Infix and and xor bind tighter than ==, so this tests whether (changed and 0xb) equals
        // 2. For example, changed = 2 gives 2 xor 2 = 0 and may take the skip branch, while
        // changed = 3 gives 1 and always draws.
        if (changed and 0xb xor 2 == 0 && composer.j()) {
            composer.F()
        } else {
            // Read before anything is drawn, so the closing check compares against the value from
            // before this pass.
            val type = scope.b()
            scope.c()
            val refs = scope.f()
            val start = refs.a()
            val end = refs.b()
            // The label container is attached to reference start through ConstrainToParentBlock.
            // The badge later uses end, which is why both references are taken up front.
            val constrained = scope.d(Modifier.Companion, start, ConstrainToParentBlock)
            composer.x(-1990474327)
            val boxPolicy = BoxMeasurePolicyHelper.boxMeasurePolicy(Alignment.Companion, false, composer, 0, 1376089394)
            // Each value returned by composer.n is cast to its type, so a value of another type
            // throws ClassCastException here.
            val density = composer.n(CompositionLocalsKt.e()) as Density
            val layoutDirection = composer.n(CompositionLocalsKt.j()) as LayoutDirection
            val viewConfiguration = composer.n(CompositionLocalsKt.n()) as ViewConfiguration
            val nodeFactory = ComposeUiNode.Companion.a()
            val content = LayoutKt.c(constrained)
            if (composer.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            composer.C()
            if (composer.f()) {
                composer.G(nodeFactory)
            } else {
                composer.p()
            }
            composer.D()
            val updater = Updater.a(composer)
            // Each value read through composer.n is handed to Updater.e together with its own
            // ComposeUiNode.Companion member, after the node was created or reused above.
            Updater.e(updater, boxPolicy, ComposeUiNode.Companion.d())
            Updater.e(updater, density, ComposeUiNode.Companion.b())
            Updater.e(updater, layoutDirection, ComposeUiNode.Companion.c())
            ContentGroupHelper.startContent(
                0,
                content,
                NodeUpdateHelper.setViewConfiguration(ComposeUiNode.Companion, updater, viewConfiguration, composer, composer),
                composer,
                2058660585,
                -1253629305
            )
            val alignedModifier = BoxScopeInstance.c(Modifier.Companion, Alignment.Companion.e())
            // The size is the float from TextUnit.h of the adjusted font size, times 1.2, plus
            // padding. For example, 14 becomes 16.8, and padding 4 gives 20.8 dp.
            val height = SizeKt.y(
                alignedModifier,
                Dp.g(Dp.g(Dp.g(TextUnit.h(RectModifierKt.adjustTextUnit(fontSize, composer))) * 1.2f) + padding)
            )

            // AlphaKt.a gets 0.0f while loading and 1.0f otherwise. The label keeps its place in
            // the layout but is hidden behind the progress element.
            TextKt.c(
                label,
                PaddingKt.j(AlphaKt.a(Modifier.Companion, if (loading) 0.0f else 1.0f), startPadding, padding),
                backgroundColor,
                RectModifierKt.adjustTextUnit(fontSize, composer),
                null,
                fontWeight,
                null,
                RectModifierKt.defaultLetterSpacing(composer),
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                null,
                composer,
                maskFlags shr 9 and 0x38e or (styleFlags shl 15 and 0x70000),
                64,
                65360
            )

            // Both branches call composer.x with a distinct key and then composer.N, so the number
            // of x and N calls is the same whichever branch runs.
            if (loading) {
                composer.x(352855863)
                // Reuses the size modifier computed above. The third argument is 3 dp when compact
                // and 2 dp otherwise.
                ProgressIndicatorKt.b(
                    TestTagKt.a(height, "installButtonLoading_AdActivity"),
                    backgroundColor,
                    if (compact) Dp.g(3f) else Dp.g(2f),
                    composer,
                    maskFlags shr 12 and 0x70,
                    0
                )
                composer.N()
            } else {
                composer.x(352856177)
                composer.N()
            }
            // The badge is emitted after BoxGroupHelper.endBox, so it sits outside the label's
            // content group.
            BoxGroupHelper.endBox(composer)

            if (showBadge) {
                composer.x(-618005494)
                // badgeCount.toString() on a null Int gives the text "null", so a missing count
                // still produces a badge. The size of the array from r_2.G0 becomes totalWidth.
                val totalWidth = r_2.G0(badgeCount.toString(), arrayOf(""), false, 0, 6, null).size

                val text = badgeCount.toString()
                composer.x(-3686930)
                val startChanged = composer.O(start)
                // A new BadgeConstrainBlock is built and passed to composer.q only when
                // composer.O(start) is true or composer.y() returned Composer.Companion.a().
                // Otherwise the earlier block is reused.
                var constrainBlock = composer.y()
                if (startChanged || constrainBlock === Composer.Companion.a()) {
                    constrainBlock = BadgeConstrainBlock(start)
                    composer.q(constrainBlock)
                }
                composer.N()
                val badgeAnchor = scope.d(Modifier.Companion, end, constrainBlock as (ConstrainScope) -> Unit)
                // The keys hold the isHovered and isPressed State objects themselves, not their
                // current values.
                val keys = arrayOf<Any?>(Color.h(backgroundColor), hasBorder, isHovered, isPressed)
                composer.x(-3685570)
                var keysChanged = false
                // Non-short-circuit or passes every key to composer.O on each pass, even after one
                // has already reported true.
                for (key in keys) {
                    keysChanged = keysChanged or composer.O(key)
                }
                var drawBlock = composer.y()
                if (keysChanged || drawBlock === Composer.Companion.a()) {
                    drawBlock = BadgeDrawBlock(backgroundColor, hasBorder, isHovered, isPressed)
                    composer.q(drawBlock)
                }
                composer.N()
                val wrapped = DrawModifierKt.a(badgeAnchor, drawBlock as (DrawScope) -> Unit)
                // The array size from above is used directly as a Dp value.
                val sized = PaddingKt.i(wrapped, Dp.g(totalWidth.toFloat()))
                val xPadding = RectModifierKt.adjustTextUnit(TextUnitKt.e(0), composer)
                // yPadding is 16 when compact and 12 otherwise. It goes in the argument position
                // where the label call passes its adjusted fontSize, and xPadding goes where the
                // label passes defaultLetterSpacing.
                val yPadding = RectModifierKt.adjustTextUnit(if (compact) TextUnitKt.e(16) else TextUnitKt.e(12), composer)

                TextKt.c(
                    text,
                    sized,
                    textColor,
                    yPadding,
                    null,
                    null,
                    null,
                    xPadding,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    null,
                    null,
                    composer,
                    maskFlags shr 6 and 0x380,
                    64,
                    65392
                )
                composer.N()
            } else {
                composer.x(-618004168)
                composer.N()
            }

            // Notify the owner when the constraint helpers changed during this pass
            if (scope.b() != type) {
                onLayoutChanged.invoke()
            }
        }
    }
}
