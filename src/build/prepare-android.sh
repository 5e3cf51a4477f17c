#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# makes R (for the app and for every AAR package with resources) and the resources .ap_ that
# Robolectric loads, with Debian's aapt.
set -e
cd "$(dirname "$0")/../.."
T=target
A=$T/aars
mkdir -p $T/classes $T/generated-sources/r
for a in $(find $A -name '*.aar'); do
  rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
done
for j in $(find $A -name '*.jar' | sort); do
  unzip -qqo "$j" -d $T/classes
done
res=()
pkgs=()
for m in $(find $A -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
