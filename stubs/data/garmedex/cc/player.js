// The player of the layer's video ads: the app calls loadAdPlayer(tag) once the page has loaded
// and startAdPlayer() when the page says "load"; the page tells the app through AndroidBridge.
function loadAdPlayer(tag) {
  var player = document.getElementById("player");
  if (!tag) { AndroidBridge.post("empty"); return; }
  player.oncanplaythrough = function () { AndroidBridge.post("oncanplaythrough"); };
  player.onended = function () { AndroidBridge.post("completed"); };
  player.onerror = function () { AndroidBridge.post("empty"); };
  player.onclick = function () {
    AndroidBridge.post("click");
    location.href = player.getAttribute("data-landing");
  };
  player.src = tag;
  AndroidBridge.post("load");
}

function startAdPlayer() {
  document.getElementById("player").play();
}
