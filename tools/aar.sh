#!/usr/bin/env bash
# Run by the build (pom.xml) before compiling: unpacks each aar that maven-dependency-plugin
# copied into target/aar, puts its classes into target/classes, and runs Debian's aapt once over
# src/main/res and every aar's res/. That gives R.java for the app and for each library
# (target/generated-sources/r) and the resources file target/app.ap_ that Robolectric loads.
# The test-only aars in target/aar-test (Robolectric's) only give their classes to
# target/test-classes.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/test-classes"
for aar in "$target"/aar-test/*.aar; do
    unzip -p "$aar" classes.jar > "$target/aar-test/classes.jar"
    unzip -qo "$target/aar-test/classes.jar" -d "$target/test-classes"
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
