#!/usr/bin/env bash
# Compiles src/main/AndroidManifest.xml and src/main/res, with the resources of the AARs that android-libs
# unpacked, by Debian's aapt: R.java for the app (package com.soldabex.safe, which the code imports) and
# for each library package, and the resource APK that Robolectric loads through test_config.properties.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars="$root/android-libs/target/aar"
gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen" "$target/aapt/com/android/tools"
args=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --custom-package com.soldabex.safe --extra-packages "$extra"
cat > "$target/aapt/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.soldabex.safe
PROPS
