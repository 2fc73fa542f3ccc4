#!/bin/bash
# usage: tools/fixpoint.sh <project dir> [candidate-list-file]
# Compiles the candidate files (default: every file under src/main/java), drops each file that has a compile
# error, and repeats until the rest compiles; writes the result to src/main/sources.list.
# The first round's errors (all files compiled together) are in target/fp-errors.log, each round's in target/fp-roundN.log.
W=${1:?worktree}; cd "$W" || exit 1
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx2500m}"
if [ -n "${2:-}" ]; then cp "$2" src/main/sources.list; else (cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > src/main/sources.list; fi
mkdir -p target
for i in $(seq 1 30); do
  rm -rf target/classes; mvn -B -q -o compile > target/fp.log 2>&1
  if [ $? -eq 0 ]; then echo "round $i: compiles, $(wc -l < src/main/sources.list) files"; exit 0; fi
  grep -oE "$W/target/staged-src/[^:]*\.(kt|java)" target/fp.log | sed 's#.*staged-src/##' | sort -u > target/fp.err
  n=$(wc -l < target/fp.err)
  if [ "$n" -eq 0 ]; then echo "round $i: failure without file errors"; tail -40 target/fp.log; exit 1; fi
  [ $i -eq 1 ] && cp target/fp.log target/fp-errors.log; cp target/fp.log target/fp-round$i.log
  grep -vxF -f target/fp.err src/main/sources.list > target/fp.new; mv target/fp.new src/main/sources.list
  echo "round $i: dropped $n, $(wc -l < src/main/sources.list) left"
done
