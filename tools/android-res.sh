#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources):
#  1. each AAR's classes.jar (+ libs/*.jar) -> target/classes (main AARs) or target/aar/test-classes
#     (Robolectric's androidx.test AARs, added by surefire's additionalClasspathElements)
#  2. Debian's aapt: src/main/res + every main AAR's res -> R.java for com.vallabex and each AAR's
#     package, and the resource apk that Robolectric loads.
set -euo pipefail
BASE="$1"; TARGET="$2"
FRAMEWORK_RES="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

GEN="$TARGET/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN" "$TARGET/classes" "$TARGET/aar/test-classes"

unpack_classes() { # $1 = unpacked aar dir, $2 = destination (unzip exit 11: nothing to exclude)
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
}

for aar in "$TARGET"/aar/main/*.aar "$TARGET"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; fi
done

res_args=(-S "$BASE/src/main/res")
pkgs=()
for aar in "$TARGET"/aar/main/*.aar; do
  d="${aar%.aar}"
  unpack_classes "$d" "$TARGET/classes"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
for aar in "$TARGET"/aar/test/*.aar; do
  unpack_classes "${aar%.aar}" "$TARGET/aar/test-classes"
done

extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/app-resources.ap_"
