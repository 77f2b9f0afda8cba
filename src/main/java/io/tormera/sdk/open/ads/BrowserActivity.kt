/*
 * Shows a full-screen in-app browser for the URL passed in the intent extra "BROWSER_URL_EXTRA",
 * built with Compose around an embedded WebView. On creation it takes the ad communication data
 * from AdActivityRegistry and seeds connectionState from the monitor's current network state. It
 * then subscribes so later network changes update the same state. That state drives both the
 * Compose screen (offline text, hidden back button, no WebView) and the back-press handling. The
 * WebView lives in a field so the back callback, the toolbar button and onDestroy can all reach
 * it, and onDestroy releases it and cancels the subscription.
 */
package io.tormera.sdk.open.ads

import android.graphics.Rect
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import io.tormera.sdk.AdActivityRegistry
import io.tormera.sdk.AdTheme
import io.tormera.sdk.CallbackRegistry
import io.tormera.sdk.LoadingWebViewClient
import io.tormera.sdk.isTablet
import io.tormera.sdk.FullscreenUIManager
import io.tormera.sdk.OrientationActivity
import io.tormera.sdk.PGIconButton
import io.tormera.sdk.R
import io.tormera.sdk.paddingReportingPosition
import io.tormera.sdk.paddingFromRect

internal class BrowserActivity : OrientationActivity() {

    /**
     * Set in the AndroidView factory and null until the first composition while connected, so
     * every user reaches it through a safe call.
     */
    private var webView: WebView? = null
    /**
     * Kept only so onDestroy can cancel the monitor subscription.
     */
    private var disposable: CallbackRegistry.Subscription? = null
    private val insetsHelper = FullscreenUIManager()

    /**
     * Held as Compose state rather than a plain Boolean so that writes from the monitor callback
     * recompose the content. Its default of false means the screen starts in the offline layout.
     */
    private var connectionState = mutableStateOf(false)

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        try {
            // If findCommunication throws IllegalStateException, no subscription is made.
            // connectionState then stays false, so the screen shows only the no-connection text
            // and the close button.
            AdActivityRegistry.lookup.findCommunication(intent).let { data ->
                connectionState.value = data.monitor.currentState.network.connected
                // Each monitor update overwrites connectionState, which recomposes WebViewScreen
                // with the new isConnected value.
                disposable = data.monitor.subscribe {
                    connectionState.value = it.network.connected
                }
            }
        } catch (e: IllegalStateException) {
            // Without ad data the connection state keeps its default
        }

        // Back goes one step back in the WebView history only when history exists and the device
        // is online. Otherwise, or when no WebView exists yet, it finishes the activity; for
        // example, offline with three pages of history still closes the screen.
        onBackPressedDispatcher.addCallback(
            this
        ) {
            webView?.run {
                if (canGoBack() && connectionState.value) {
                    goBack()
                } else {
                    finish()
                }
            } ?: run {
                finish()
            }
        }

        // Hides the status and navigation bars; with BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE a swipe
        // brings them back only temporarily.
        window?.run {
            WindowInsetsControllerCompat(
                this, decorView
            ).apply {
                hide(
                    WindowInsetsCompat.Type.systemBars()
                )
                systemBarsBehavior = WindowInsetsControllerCompat
                    .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        // The same insetsHelper is later passed to paddingReportingPosition for both toolbar
        // buttons.
        insetsHelper.applyCutoutMode(this)

        // Keeps the display from sleeping while this window is shown.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        setContent {
            AdTheme.ThemeSurface {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    // Reading connectionState.value here makes this content recompose on every
                    // connectivity change. Without the URL extra, only the white box is drawn.
                    intent.getStringExtra(
                        "BROWSER_URL_EXTRA"
                    )?.let { url ->
                        WebViewScreen(url, connectionState.value)
                    }
                }
            }
        }
    }

    /**
     * Stacks an offline message underneath a Column holding the toolbar row and the web content.
     * isConnected is passed in from the activity state rather than read inside.
     */
    @Composable
    fun WebViewScreen(url: String, isConnected: Boolean) {
        val context = LocalContext.current
        // remember evaluates isTablet once. The result picks between large and small sizes
        // throughout, such as 45.dp against 35.dp for the back button.
        val isLargeScreen = remember {
            isTablet(context)
        }

        // Each button gets its own Rect, starting as an empty rect. paddingReportingPosition
        // reports a Rect back into it, and paddingFromRect reads it on the next composition.
        var toolbarBounds by remember {
            mutableStateOf(
                Rect(0, 0, 0, 0)
            )
        }
        var cont by remember {
            mutableStateOf(
                Rect(0, 0, 0, 0)
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // Drawn before the Column, so the toolbar sits on top of this text. While offline, the
            // content Box below holds no WebView.
            if (!isConnected) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    Text(
                        text = stringResource(R.string.browser_no_connection),
                        modifier = Modifier.align(
                            Alignment.Center
                        ),
                        fontSize = if (isLargeScreen) {
                            30.sp
                        } else {
                            20.sp
                        }
                    )
                }
            }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The buttons are centred side by side. Hiding the back button with alpha instead
                // of removing it keeps the close button from shifting when connectivity changes.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            if (isLargeScreen) {
                                20.dp
                            } else {
                                15.dp
                            }
                        ),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // The back button is invisible while offline
                    Modifier.alpha(
                        if (isConnected) 1f else 0f
                    ).paddingFromRect(
                        toolbarBounds
                    ).paddingReportingPosition(
                        toolbarBounds, insetsHelper
                    ) {
                        // Assigning the reported Rect changes remembered state, which recomposes
                        // the button with the new padding.
                        toolbarBounds = it
                    }.let {
                        // goBack is a no-op here when no WebView has been created.
                        PGIconButton(
                            modifier = it.size(
                                if (isLargeScreen) {
                                    45.dp
                                } else {
                                    35.dp
                                }
                            ),
                            iconRes = R.drawable.baseline_chevron_left,
                            onClick = { webView?.goBack() }
                        )
                    }

                    Modifier.paddingFromRect(
                        cont
                    ).paddingReportingPosition(
                        cont, insetsHelper
                    ) {
                        // Same feedback loop as the back button, using its own Rect so the two
                        // buttons do not share bounds.
                        cont = it
                    }.let {
                        // finish leads to onDestroy, where the WebView and the subscription are
                        // released.
                        PGIconButton(
                            modifier = it.size(
                                if (isLargeScreen) {
                                    40.dp
                                } else {
                                    30.dp
                                }
                            ),
                            iconRes = R.drawable.baseline_close,
                            onClick = { finish() }
                        )
                    }

                }
                Box(
                    modifier = Modifier
                        .background(Color.White)
                ) {
                    // remember keeps one state object across recompositions. That same object is
                    // handed to LoadingWebViewClient and read to show the spinner.
                    val isLoading = remember {
                        mutableStateOf(
                            true
                        )
                    }
                    if (isConnected) {
                        // The WebView is only composed while connected, so reconnecting after an
                        // offline spell runs the factory again. The factory destroys the previous
                        // WebView before replacing the field, so the old instance is not dropped
                        // without being destroyed.
                        AndroidView(
                            modifier = Modifier
                                .background(Color.White),
                            factory = { ctx ->
                                webView?.destroy()
                                webView = WebView(ctx).apply {
                                    layoutParams =
                                        ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                        )

                                    setBackgroundColor(
                                        ContextCompat.getColor(
                                            context, android.R.color.white
                                        )
                                    )
                                    // JavaScript is enabled for every page loaded in this view.
                                    settings.javaScriptEnabled = true
                                    webViewClient = LoadingWebViewClient(isLoading)
                                }
                                webView!!
                            },
                            update = {
                                it.loadUrl(url)
                            }
                        )
                        // The spinner overlays the centre of the web content for as long as
                        // isLoading stays true.
                        if (isLoading.value) {
                            CircularProgressIndicator(
                                modifier = Modifier.align(
                                    Alignment.Center
                                ),
                                color = MaterialTheme.colors.primary,
                                strokeWidth = if (isLargeScreen) {
                                    3.dp
                                } else {
                                    2.dp
                                }
                            )
                        }
                    }
                    // The effect is keyed on isConnected, so it reruns on each connectivity
                    // change. When the connection returns, isLoading is reset to true so the
                    // spinner shows while the new WebView loads.
                    LaunchedEffect(
                        isConnected
                    ) {
                        if (isConnected) {
                            isLoading.value = true
                        }
                    }
                }
            }
        }
    }

    /**
     * The WebView's child views are removed before it is destroyed. The subscription is then
     * cancelled, so the monitor stops writing connectionState for a finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        webView?.run {
            removeAllViews()
            destroy()
        }

        disposable?.cancelAction()
    }
}
