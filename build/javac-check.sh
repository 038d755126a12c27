#!/bin/sh
# Developer aid: compiles every source (main + stubs + R) into a scratch folder and prints javac's errors.
# Usage: sh build/javac-check.sh OUTDIR   (needs one `mvn -o generate-sources` and target/cp.txt)
out=${1:-/tmp/jc}; rm -rf "$out"; mkdir -p "$out"
find src/main/java stubs/java target/generated-sources/r -name '*.java' 2>/dev/null > "$out/files.txt"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -d "$out" -cp "target/classes:$(cat target/cp.txt)" @"$out/files.txt" 2>&1 | grep -v "^warning\|^Note:"
