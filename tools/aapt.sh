#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars (classes into target/classes, res aside) and runs
# Debian's aapt once: R.java for the app, every library package and app.ads, plus target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes"
res=() pkgs=app.ads
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"
  done
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs="$pkgs:$pkg"
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
# aapt 10 (API 29) fixes: <id name=..> (lifecycle, savedstate), format on android: attrs (constraintlayout)
grep -rl '<id name=' "$T"/aar/*/res 2>/dev/null | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
grep -rl 'format="[^"]*" name="android:' "$T"/aar/*/res 2>/dev/null | xargs -r sed -i 's/<attr format="[^"]*" name="android:/<attr name="android:/g' || true
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -S tools/res-fixups \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
