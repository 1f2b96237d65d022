#!/usr/bin/env bash
# Android part of the Maven build (no Gradle here): unpacks the AARs (target/aar-files, from
# maven-dependency-plugin) and puts their classes into target/classes, makes the R classes of the app
# and of every library with Debian's aapt, and writes the Robolectric test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages of the app's own code that use an R class (the packages whose R.java is in
# src/main/java keep theirs).
APP_PACKAGES=(
  hik.bussiness.isms.portalpad hik.bussiness.isms.vmspad hik.bussiness.isms.elspad
  hik.bussiness.isms.mediafilepad hik.common.isms.basic
  hik.hui.button hik.hui.edittext hik.hui.radiobox hik.hui.calendar hik.hui.dialog
  hik.hui.searchbar hik.hui.tablayout hik.com.hui.huiseekbar
  com.dalsabex.hui.badgeview com.dalsabex.hui.paginationview com.dalsabex.hui.view
  com.dalsabex.hui.view.huitagview
)

mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/test-config/com/android/tools"
stamp="$T/aar/.classes-unpacked"
for aar in "$T"/aar-files/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done
res_args=()
packages=("${APP_PACKAGES[@]}")
for dir in "$T"/aar/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ ! -f "$stamp" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # The old support library (under material-calendarview) repeats AndroidX's resources: classes only.
  [[ "$pkg" == android.support.* ]] || { [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res"); }
  [ -n "$pkg" ] && packages+=("$pkg")
done
touch "$stamp"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.hikvision.isms.dolphin.pad
PROPS
