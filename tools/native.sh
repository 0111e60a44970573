#!/usr/bin/env bash
# Builds the stand-in of the native library realm-lib-sok (stubs/native/realm_lib_sok.c) with gcc and the JDK's JNI
# headers into <build dir>/native/librealm-lib-sok.so; the tests find it through -Djava.library.path.
# Usage: native.sh <project.basedir> <project.build.directory> <java.home>
set -euo pipefail
BASE=$1; OUT=$2/native; JHOME=$3
SRC=$BASE/stubs/native/realm_lib_sok.c; LIB=$OUT/librealm-lib-sok.so
command -v gcc >/dev/null || { echo "gcc not found: apt-get install gcc" >&2; exit 1; }
[ -f "$LIB" ] && [ "$LIB" -nt "$SRC" ] && exit 0
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JHOME/include" -I"$JHOME/include/linux" -o "$LIB" "$SRC"
