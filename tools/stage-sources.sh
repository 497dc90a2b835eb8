#!/usr/bin/env bash
# stage-sources.sh SRC OUT LIST: copies SRC to OUT, leaving out the files LIST names (paths under
# SRC, one a line, # comments): the first-commit files that don't compile yet.
set -euo pipefail
src=$1; out=$2; list=$3
rm -rf "$out"; mkdir -p "$out"
cp -r "$src"/. "$out"/
sed "s/#.*//" "$list" | while read -r f; do if [[ -n "$f" ]]; then rm -f "$out/$f"; fi; done
echo "stage-sources: $(find "$out" -name '*.java' -o -name '*.kt' | wc -l) source files"
