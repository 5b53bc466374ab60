#!/bin/bash
# Builds the app's JNI library native-lib (src/main/c) for this machine into target/native.
set -e
cd "$(dirname "$0")/.."
out=${2:-target}/native
mkdir -p $out
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" -o $out/libnative-lib.so src/main/c/*.c
