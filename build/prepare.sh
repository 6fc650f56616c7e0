#!/bin/bash
# Build step for the Android parts Maven cannot handle: unpacks the classes of every library AAR
# onto the class path and runs aapt over the app's and the libraries' resources, which gives the
# R classes, the resource apk and the test config that Robolectric reads.
set -e
TARGET="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$TARGET/generated-sources/r" "$TARGET/aar/x"

unpack() { # aar, class dir
    local name dir
    name=$(basename "$1" .aar)
    dir="$TARGET/aar/x/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x "META-INF/*" >/dev/null 2>&1 || true
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x "META-INF/*" >/dev/null 2>&1 || true
    done
    return 0
}

RES_ARGS=()
PACKAGES=()
for aar in "$TARGET"/aar/main/*.aar; do
    unpack "$aar" "$TARGET/classes"
    dir="$TARGET/aar/x/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES+=("$pkg")
done
for aar in "$TARGET"/aar/test/*.aar; do
    [ -f "$TARGET/aar/main/$(basename "$aar")" ] || unpack "$aar" "$TARGET/test-classes"
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
    -I "$FRAMEWORK" \
    --extra-packages "$EXTRA" \
    -J "$TARGET/generated-sources/r" \
    -F "$TARGET/resources.ap_"
# the app keeps its own Manifest class
rm -f "$TARGET/generated-sources/r/com/valsadex/smarthome/Manifest.java"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.valsadex.smarthome
PROPS
