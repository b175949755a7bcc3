#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and runs Debian's aapt,
# which writes R for the app and for every AAR package. Called by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
unpack() { # list-file classes-dir
  tr ':' '\n' < "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
      if [ -d "$d/res" ]; then   # aapt v1 reads neither <id name=> nor API 31's android:lStar
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g; /android:lStar/d' {} +
      fi
    fi
    echo "$d"
  done
}
DIRS=$( { unpack $T/aar-main.txt $T/classes; unpack $T/aar-test.txt $T/test-classes; } )
RES=(-S src/main/res); PKGS=()
for d in $DIRS; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && PKGS+=("$p")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  --extra-packages "$EXTRA" -I $FW -J $T/generated-sources/r -F $T/resources.ap_
# androidx.core reads ColorStateListItem_android_lStar, which the API 29 framework lacks.
grep -rl 'ColorStateListItem_lStar' $T/generated-sources/r | while read -r f; do
  grep -q ColorStateListItem_android_lStar "$f" || sed -i -E 's/^(\s*)public static( final)? int ColorStateListItem_lStar ?= ?([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \3;/' "$f"
done
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.garviro.cyvod.net
P
