#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied into $1/aar-files into $1/aars/<name>/ and
# merges every classes.jar and libs/*.jar into the module's classes ($2).
set -euo pipefail
target=$1; classes=$2
mkdir -p "$target/aars" "$classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  [ -d "$dir" ] && continue
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -n "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' -d "$classes" || true
  done
done
