#!/usr/bin/env bash
# unpack-aars.sh AAR_DIR CLASSES_OUT WORK_DIR [SKIP_WORK_DIR]
#  - merges every AAR's classes.jar (and libs/*.jar) into CLASSES_OUT (a module's target/classes)
#  - copies its res/, AndroidManifest.xml, R.txt, assets/ to WORK_DIR/<name>/
#  - writes WORK_DIR/packages.txt (packages of AARs that have resources -> need an R class)
#  - AARs already unpacked under SKIP_WORK_DIR are skipped (test deps that main deps already carry)
set -euo pipefail
aars=$1; out=$2; work=$3; skip=${4:-}
rm -rf "$work"; mkdir -p "$work" "$out"
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
: > "$work/packages.txt"
shopt -s nullglob
n=0
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  if [[ -n "$skip" && -d "$skip/$name" ]]; then continue; fi
  d="$work/$name"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d" -x 'classes.jar' 'libs/*' 'jni/*' 'lint.jar' 'annotations.zip' 'proguard.txt' 'public.txt' 'META-INF/*' 'baseline-prof.txt' 'art-profile/*' 'navigation/*' 'aidl/*' 2>/dev/null || true
  rm -rf "$tmp"/*
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [[ -f "$jar" ]] || continue
    x="$tmp/x"; rm -rf "$x"; mkdir -p "$x"
    unzip -q -o "$jar" -d "$x" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [[ $? == 11 ]]
    # service files may exist in several jars: append instead of overwrite
    if [[ -d "$x/META-INF/services" ]]; then
      mkdir -p "$out/META-INF/services"
      for s in "$x"/META-INF/services/*; do cat "$s" >> "$out/META-INF/services/$(basename "$s")"; done
      rm -rf "$x/META-INF/services"
    fi
    cp -r "$x"/. "$out"/
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [[ -d "$d/res" || -s "$d/R.txt" ]]; then echo "$pkg" >> "$work/packages.txt"; fi
  echo "$pkg" > "$d/package.txt"
  n=$((n+1))
done
sort -u -o "$work/packages.txt" "$work/packages.txt"
# make the AAR resources digestible for aapt v1 + API 29 framework-res
python3 "$(dirname "$0")/fix-aar-res.py" "$work"/*/res
echo "unpack-aars: $n AARs into $out; $(wc -l < "$work/packages.txt") packages with resources"
