#!/bin/bash
# The one command: installs Debian's aapt and framework-res.apk where missing, then builds and
# tests everything with Maven. Extra arguments go to mvn, e.g. ./build.sh -Dtest=PromoTest
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
  $sudo apt-get update -q
  $sudo apt-get install -y -q aapt android-framework-res
fi
exec mvn -B -ntp test "$@"
