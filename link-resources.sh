#!/usr/bin/env bash
# Build step (called by Maven): unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path (target/classes) and links the app's and their resources with
# Debian's aapt into R.java (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes generated-sources/r
res=() packages=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
  if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
