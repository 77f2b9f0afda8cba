// io.tormera.sdk: reports the page's taps and visibility to the SDK's TormeraSDKBridge (JsBridge)
(function () {
    function post(type, e) {
        if (!window.TormeraSDKBridge) return;
        var touch = e && e.changedTouches ? e.changedTouches[0] : e;
        window.TormeraSDKBridge.postMessage(JSON.stringify({
            type: type,
            x: touch && touch.clientX || 0,
            y: touch && touch.clientY || 0,
            isTrusted: !!(e && e.isTrusted),
            target: e && e.target ? e.target.tagName : null,
            viewport: {width: window.innerWidth, height: window.innerHeight},
            devicePixelRatio: window.devicePixelRatio || 1,
            orientation: window.innerWidth > window.innerHeight ? "landscape" : "portrait",
            visibilityState: document.visibilityState,
            gestureType: type === "click" ? "tap" : null
        }));
    }
    document.addEventListener("click", function (e) { post("click", e); }, true);
    document.addEventListener("visibilitychange", function (e) { post("visibilitychange", e); });
})();
