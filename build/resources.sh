#!/bin/bash
# Unpacks every AAR that Maven resolved (target/aars.txt, target/test-aars.txt): its classes go onto
# the class path (target/classes, or target/test-classes for test-only AARs), and aapt compiles the
# app's res with every AAR's res into R (target/generated-sources/r) and target/resources.ap_.
set -e
framework=$1
cd "$(dirname "$0")/.."
t=${2:-target}
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
tr ':' '\n' < $t/aars.txt | grep . | sort -u > $t/aars.lst
tr ':' '\n' < $t/test-aars.txt | grep . | sort -u | comm -23 - $t/aars.lst > $t/test-aars.lst || true
res=() pkgs=()
unpack() { # aar, classes dir
  local d=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  local p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
}
while read -r a; do unpack "$a" $t/classes; done < $t/aars.lst
while read -r a; do unpack "$a" $t/test-classes; done < $t/test-aars.lst
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
