#!/usr/bin/env bash
# Makes R.java for the app and for every library package, and the resource APK that Robolectric
# reads, with Debian's aapt. Args: app res dir, manifest, folder of unpacked AARs, R.java output
# folder, APK output path, folder for test_config.properties.
set -euo pipefail
res=$1; manifest=$2; aars=$3; gen=$4; apk=$5; cfg=$6
work=$(dirname "$apk")/aar-res
mkdir -p "$gen" "$work" "$cfg"
[ -f "$work/enum-attrs.txt" ] || rm -rf "${work:?}"/*  # cleaned before the list was kept: clean again
touch "$work/enum-attrs.txt"
args=(); pkgs=(); assets=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    if [ ! -d "$work/$name" ]; then
      cp -r "$dir/res" "$work/$name"
      python3 "$(dirname "$0")/clean-res.py" "$work/$name" "$work/enum-attrs.txt"
    fi
    args+=(-S "$work/$name")
  fi
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
pkgs+=(aplicaciones.paleta.legionanimexs.jigsaw)  # the jigsaw game's Java code imports its own R
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$manifest" -S "$res" "${args[@]}" "${assets[@]}" -J "$gen" -F "$apk" --extra-packages "$extra"
mkdir -p "$cfg/com/android/tools"
cat > "$cfg/com/android/tools/test_config.properties" <<CFG
android_resource_apk=$apk
android_merged_manifest=$manifest
android_custom_package=aplicaciones.paleta.legionanimexs
CFG
