#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path (target/classes), then runs Debian's aapt over
# src/main/res and every AAR's res/: R.java for the app package and, through --extra-packages, for
# every other package whose R the code or an AAR uses, and the resource APK that Robolectric loads.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(-S src/main/res)
with_res=()
packages=(com.belravel.nba.mobileapp com.belravel.common.android com.belravel.customtabs.customtabtypes
          com.freewheel.ads tv.freewheel.ad com.facebook com.dranotix.purchase)
unzip -qo "$target/test-aar/monitor.aar" classes.jar -d "$target/test-aar" && mv "$target/test-aar/classes.jar" "$target/test-aar/monitor-classes.jar"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}/
  [ -d "$dir" ] || unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d "$target/classes" || [ $? -eq 11 ]; }
  done
  [ -d "$dir"res ] && [ -n "$(ls -A "$dir"res)" ] && with_res+=("$dir")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
python3 build/fix-res.py "$target/aar-res" "$framework" "${with_res[@]}"
for dir in "${with_res[@]}"; do res_args+=(-S "$target/aar-res/$(basename "$dir")/res"); done
assets=$target/assets
mkdir -p "$assets/fonts"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets/"
# The fonts the code names are copies of the machine's DejaVu fonts under those names.
dejavu=/usr/share/fonts/truetype/dejavu
cp "$dejavu/DejaVuSans-Bold.ttf" "$assets/fonts/Maven Pro Bold.otf"
cp "$dejavu/DejaVuSans.ttf" "$assets/fonts/Maven Pro Regular.otf"
cp "$dejavu/DejaVuSansCondensed-Bold.ttf" "$assets/fonts/League Gothic.otf"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$assets" \
  -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
python3 build/fix-r.py "$target/aar-res/dropped-styleable-attrs.txt" "$target/generated-sources/r"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$(cd "$assets" && pwd)
android_resource_apk=$target/resources.ap_
android_custom_package=com.brooklynnets.android
PROPS
