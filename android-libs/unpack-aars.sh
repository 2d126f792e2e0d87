#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into $1/aars: its classes.jar into $1/classes (the class path the app
# compiles and runs against), its res/ and manifest into $1/aar/<name>/ for aapt.
# aapt (v1) rejects <id name="..."/> in values: those are rewritten to <item type="id" name="..."/>.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' {} +
  fi
done
