#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied into $1/aar-files into $1/aars/<name>/ and
# merges every classes.jar and libs/*.jar into the module's classes ($2); jarjar (copied to
# $1/tools by the pom) rewrites a pre-androidx library's support-library names.
set -euo pipefail
target=$1; classes=$2
mkdir -p "$target/aars" "$classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  [ -d "$dir" ] && continue
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # A library built before androidx names the support library's RecyclerView: its androidx name
    # is put in, as Gradle's Jetifier does.
    if [ "$(unzip -p "$jar" | grep -ac 'android/support/v7/widget/RecyclerView')" != 0 ]; then
      echo 'rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1' > "$target/jetify-rules.txt"
      java -jar "$target/tools/jarjar.jar" process "$target/jetify-rules.txt" "$jar" "$jar.jetified" && mv "$jar.jetified" "$jar"
    fi
    unzip -q -n "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' -d "$classes" || true
  done
done
