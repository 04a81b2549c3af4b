#!/usr/bin/env bash
# Unpacks each AAR (its classes onto the classpath, its res/ for aapt), then makes R for the app
# (com.jaldetor.cloudsealandroid), com.jaldetor.mybase and each library's package, and the
# resource APK (with the app's assets) that Robolectric loads.
set -euo pipefail
base=$1 target=$2 framework=$3
unpack() { # aar-folder classes-folder
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=$target/aars/$(basename "$f" .aar)
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -rf "$2/META-INF"
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/test-aar-files" "$target/test-classes"
gen=$target/generated-sources/r
mkdir -p "$gen"
res=() pkgs=com.jaldetor.mybase
for d in "$target"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  case $p in androidx.*) continue ;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs=$pkgs:$p
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  --custom-package com.jaldetor.cloudsealandroid --extra-packages "$pkgs" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"
# the first commit holds its own Manifest class with the same permission name
rm -f "$gen/com/jaldetor/cloudsealandroid/Manifest.java"
