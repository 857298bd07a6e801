#!/usr/bin/env bash
# Build step run by Maven (pom.xml): unpacks each AAR that maven-dependency-plugin copied to
# target/aars, puts its classes in target/classes, and has aapt make R for the app and for each
# library, with the resource table that Robolectric loads (target/kafwebbrowser.ap_).
# $1: the folder for the generated R sources.
set -e
out=$1
mkdir -p target/classes target/aar "$out"
res=()
pkgs=()
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar)
  mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$OLDPWD/$a")
  if [ -f "$d/classes.jar" ]; then (cd target/classes && "$JAR" xf "$OLDPWD/$d/classes.jar"); fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/kafwebbrowser.ap_
