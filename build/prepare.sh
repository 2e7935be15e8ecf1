#!/bin/bash
# Puts the unpacked AARs' classes on the class path, then has Debian's aapt make R and the
# resources file that Robolectric reads. Called by pom.xml with the build directory.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/assets" "$target/generated-sources/r"

unpack_classes() { # aar dir, class output
  [ -f "$1/classes.jar" ] && unzip -qo "$1/classes.jar" -d "$2"
  for jar in "$1"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  return 0
}

for kind in aars test-aars; do
  for file in "$target/${kind/aars/aar-files}"/*.aar; do
    [ -f "$file" ] || continue
    dir="$target/$kind/$(basename "$file" .aar)"
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$file" -d "$dir"; }
  done
done

packages="app:app.res:app.module:shared.mobile.commons:com.braletix.widget"
res_args=()
for aar in "$target"/aars/*/; do
  unpack_classes "$aar" "$target/classes"
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$target/assets/"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt 1 does not read aapt2's <id name="x"/> shorthand
    find "$aar/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$aar/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
for aar in "$target"/test-aars/*/; do
  [ -d "$aar" ] && [ ! -d "$target/aars/$(basename "$aar")" ] && unpack_classes "$aar" "$target/test-classes"
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"

app_res=()
[ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${app_res[@]}" "${res_args[@]}" -A "$target/assets" --extra-packages "$packages" \
  -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.coinsglobal.crm
PROPS
