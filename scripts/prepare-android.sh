#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar, puts their classes where javac finds them (target/classes; the test-only AARs in
# target/aar-test-classes, which surefire adds to the class path), makes R (final ids) for the
# app and every library package with Debian's aapt, plus the resource APK that Robolectric reads,
# and builds the native stand-ins of stubs/native with gcc.
# Usage: prepare-android.sh <java.home>
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
t=target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/aar-test-classes" "$t/generated-sources/r" "$t/native"
res=()
packages=()
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-unpacked/$name"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    case "$name" in
        androidx.test.*) out="$t/aar-test-classes" ;;
        *) out="$t/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar" && rm -rf META-INF)
    done
    [ "$out" = "$t/classes" ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" -A src/main/assets \
    -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/app-resources.ap_"

for lib in WebUrl hashing; do
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$t/native/lib$lib.so" "stubs/native/$lib.c"
done
