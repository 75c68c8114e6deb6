#!/bin/bash
# Builds the native streaming engine stand-in for this machine (x86_64 or aarch64):
#   bash stubs/native/build.sh <java.home> <output dir>
# libplayer-app.so does the work (player-app.c); the libraries co.obradex.jni loads before it
# (JavaAndroidApp and DatacentersSpeedTest: c++_shared, crypto_1_1, ssl_1_1, opus; ConnectionTester:
# gnustl_shared, crypto, live555, rtspclient) are empty, as the stand-in needs nothing from them.
# libpl_droidsonroids_gif.so stands in for android-gif-drawable's decoder (gif.c).
set -euo pipefail
JH=$1 OUT=$2 DIR=$(dirname "$0")
mkdir -p "$OUT"
gcc -O2 -Wall -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libplayer-app.so" "$DIR/player-app.c" -lpthread
gcc -O2 -Wall -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "$OUT/libpl_droidsonroids_gif.so" "$DIR/gif.c"
for lib in c++_shared crypto_1_1 ssl_1_1 opus gnustl_shared crypto live555 rtspclient; do
    gcc -shared -fPIC -x c -o "$OUT/lib$lib.so" /dev/null
done
