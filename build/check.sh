#!/usr/bin/env bash
# Developer check without Maven (T = Maven's build folder, default target): makes R with aapt and compiles every source into $1 (default
# /tmp/check-<user>), printing javac's errors. Needs one `mvn -q compile` run first (AARs, class path).
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=${1:-/tmp/check-$(id -un)}; T=${T:-target}; rm -rf "$OUT"; mkdir -p "$OUT/r" "$OUT/classes"
[ -f $T/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=$T/cp.txt >/dev/null
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $(cat $T/aapt-args.txt) -J "$OUT/r" || exit 1
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$OUT/classes" -cp "$T/aar-classes:$(cat $T/cp.txt)" \
  $(find src/main/java stubs/java "$OUT/r" -name '*.java') 2>&1 | { grep -v '^Note:' || true; }
