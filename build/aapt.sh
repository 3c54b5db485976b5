#!/bin/bash
# Unpacks the AAR dependencies, makes R classes and the resource table with Debian's aapt,
# and tells Robolectric where the app's resources are. Run by the pom at generate-sources.
set -euo pipefail
target="$1"; framework="$2"; base="$(pwd)"
aars="$(tr ':' '\n' < "$target/aar-classpath.txt" | grep '\.aar$' || true)"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=(); packages=()
for aar in $aars; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    python3 -m zipfile -e "$aar" "$dir"
    if [ -f "$dir/classes.jar" ]; then python3 -m zipfile -e "$dir/classes.jar" "$target/classes"; fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.renmetia.atun
PROPS
