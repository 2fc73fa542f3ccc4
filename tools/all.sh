#!/bin/bash
# usage: tools/all.sh — stages every source file (except those named in tools/left-out.txt) and compiles once;
# the errors go to target/full.log.
cd "$(dirname "$0")/.." || exit 1
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) | grep -vxF -f tools/left-out.txt > src/main/sources.list
rm -rf target/classes; mvn -B -q -o compile > target/full.log 2>&1; echo "rc=$?"
grep -oE "staged-src/[^:]*\.(kt|java)" target/full.log | sort | uniq -c | sort -rn
