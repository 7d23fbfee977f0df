#!/bin/bash
# Generates R for the app, com.NorleTix and every AAR package with resources, and the resource APK
# that Robolectric loads (binary resource mode). Each AAR is unpacked first and its classes join
# the build's classes. Args: build directory, aapt, framework-res.apk.
set -e
out="$1"; aapt="$2"; framework="$3"
base="$(cd "$(dirname "$0")/.." && pwd)"
args=(-S "$base/src/main/res")
for f in "$out"/aar-files/*.aar; do
    d="$out/aars/$(basename "$f" .aar)"
    [ "$d" -nt "$f" ] && continue
    rm -rf "$d"; mkdir -p "$d" "$out/classes"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -q -o "$j" -d "$out/classes" -x 'META-INF/*' || [ $? = 11 ]
    done
done
extra="com.NorleTix"
for aar in "$out"/aars/*/; do
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    extra="$extra:$pkg"
done
mkdir -p "$out/generated-sources/r"
"$aapt" package -f -m -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    "${args[@]}" -A "$base/src/main/assets" -I "$framework" --auto-add-overlay \
    --extra-packages "$extra" -F "$out/resources.ap_"
