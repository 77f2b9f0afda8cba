#!/bin/bash
# Compiles the app's resources together with those of every unpacked AAR, with Debian's aapt
# against Debian's framework-res.apk (API 29), into
#   OUT/resources.ap_  the resource apk Robolectric loads (android_resource_apk)
#   OUT/r/...          R.java for the app package and for the package of every AAR
#                      (their code reads R.id.*, R.string.*, R.styleable.* at run time)
# usage: aapt-resources.sh JAVA_HOME MANIFEST APP_RES_DIR AAR_FILES_DIR OUT_DIR [APP_PACKAGES]
# APP_PACKAGES: more packages of the app's own code that read the app's resources as their R (a:b:c)
set -euo pipefail
java="$1/bin/java" manifest=$(realpath "$2") app_res=$(realpath -m "$3") aars=$(realpath "$4") out=$(realpath -m "$5")
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$out/aars" "$out/r" "$out/resources.ap_"
mkdir -p "$out/aars" "$out/r"
res_args=()
[ -d "$app_res" ] && res_args+=(-S "$app_res")
packages=()
[ -n "${6:-}" ] && IFS=: read -r -a packages <<< "$6"
"$java" "$(dirname "$0")/Aars.java" res "$aars" "$out/aars"
for dir in "$out"/aars/*/; do
  dir=${dir%/}
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -n1)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
done

# What the AARs hold that aapt (v1, Android 10) cannot read:
# - <id name="x"/> (an aapt2 form): written as <item name="x" type="id"/>
# - android:lStar (API 31; framework-res.apk is API 29): aapt fails with "In <declare-styleable>
#   ColorStateListItem, unable to find attribute android:lStar". In the styleable it becomes a
#   private attr "android_lStar", so that androidx.core's R.styleable.ColorStateListItem_android_lStar
#   still exists (never set, as on Android < 12); elsewhere it is dropped.
find "$out/aars" -name '*.xml' -print0 | xargs -0 -r sed -i \
  -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e 's#<id name="\([^"]*\)"[[:space:]]*></id>#<item name="\1" type="id"/>#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' \
  -e 's# android:lStar="[^"]*"##g' \
  -e 's#<item name="android:lStar">[^<]*</item>##g'

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$out/r" -F "$out/resources.ap_"
echo "aapt: R classes for $(echo "$extra" | tr ':' '\n' | wc -l) AAR packages + the app, $((${#res_args[@]} / 2)) res folders"
