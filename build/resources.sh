#!/bin/sh
# Unpacks the library AARs, puts their classes on the class path and runs Debian's aapt once to
# make R for the app and each library package, plus the resource apk that Robolectric reads.
set -e
T=target
rm -rf "$T/aar-x" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/assets" "$T/generated-sources/r"
RES="" PKGS=""
for aar in $(find "$T/aars" -name '*.aar' | sort); do
  d="$T/aar-x/$(echo "$aar" | tr '/' '_')"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
done
rm -rf "$T/classes/META-INF"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
EXTRA=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $RES -A "$T/assets" -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
