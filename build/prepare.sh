#!/bin/bash
# Prepares a build: the sources that are in the build, the AARs' classes, and R and the
# resource APK made by aapt. Called by Maven (exec-maven-plugin) in generate-sources.
# Usage: prepare.sh BUILD_DIR FRAMEWORK_RES_APK [STAGE_DIR]
# A stage folder (-Dstage.dir=...) tries work before it lands: its include.txt names listed files to
# build all the same, its java/ and stubs/ trees are laid over the sources and its res/ over the resources.
set -e
B="$1"; FW="$2"; ST="${3:-none}"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$B"

# 1. The sources in the build: src/main/java less the files listed in excluded/*.txt.
rm -rf "$B/src"; mkdir -p "$B/src"
cat "$ROOT"/excluded/*.txt 2>/dev/null | sed 's/#.*//;s/[[:space:]]*$//' | grep -v '^$' | sort -u > "$B/excluded.txt" || true
if [ -f "$ST/include.txt" ]; then sort -u "$ST/include.txt" | comm -23 "$B/excluded.txt" - > "$B/excluded.tmp"; mv "$B/excluded.tmp" "$B/excluded.txt"; fi
(cd "$ROOT/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort \
  | comm -23 - "$B/excluded.txt" > "$B/included.txt")
(cd "$ROOT/src/main/java" && tar -cf - -T "$B/included.txt") | tar -xf - -C "$B/src"
[ -d "$ST/java" ] && cp -r "$ST/java/." "$B/src/"
# stubs/: the stand-ins for outside code, with the stage's stubs/ laid over them.
rm -rf "$B/stubs"; mkdir -p "$B/stubs"; [ -d "$ROOT/stubs" ] && cp -r "$ROOT/stubs/." "$B/stubs/"
[ -d "$ST/stubs" ] && cp -r "$ST/stubs/." "$B/stubs/"

# 2. Each AAR's classes on the class path (androidx.test's go to the tests' class path).
mkdir -p "$B/classes" "$B/test-classes"
PKGS=""; RES=()
for a in "$B"/aar-files/*.aar; do
  d="$B/aars/$(basename "$a" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  out="$B/classes"; grep -q 'package="androidx.test' "$d/AndroidManifest.xml" && out="$B/test-classes"
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unzipped" ]; then
    unzip -qo "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    touch "$d/.unzipped"
  fi
  [ "$out" = "$B/test-classes" ] && continue
  p="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  [ -n "$p" ] && PKGS="$PKGS:$p"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done

# 3. R for the app, for each R package that the code imports and for each AAR; the resource APK.
for p in $(sed 's/#.*//' "$ROOT/build/r-packages.txt"); do PKGS="$PKGS:$p"; done
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
  $([ -d "$ST/res" ] && echo "-S $ST/res") -S "$ROOT/src/main/res" "${RES[@]}" -I "$FW" --extra-packages "${PKGS#:}" \
  $([ -d "$ROOT/src/main/assets" ] && echo "-A $ROOT/src/main/assets") -F "$B/res.apk"

# 4. The native engines' libraries: an empty library under each name that the code loads (stubs/native).
mkdir -p "$B/native"
if [ ! -f "$B/native/.built" ] || [ "$ROOT/stubs/native/libraries.txt" -nt "$B/native/.built" ]; then
  gcc -shared -fPIC -o "$B/native/libempty.so" "$ROOT/stubs/native/empty.c"
  while read -r n; do [ -n "$n" ] && cp "$B/native/libempty.so" "$B/native/lib$n.so"; done < "$ROOT/stubs/native/libraries.txt"
  touch "$B/native/.built"
fi

# 5. Robolectric reads the resource APK and the manifest from this file.
mkdir -p "$B/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' "$B/res.apk" "$ROOT/src/main/AndroidManifest.xml" "$ROOT/src/main/assets" \
  > "$B/test-classes/com/android/tools/test_config.properties"
