#!/usr/bin/env bash
# Android side of the Maven build (generate-sources): explodes the AARs that maven-dependency-plugin copied to
# target/aars, unzips their classes into target/classes, compiles the app's and the libraries' resources with
# Debian's aapt into R classes and target/resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
frameworkRes=$2
target=$base/target
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$target/classes" "$gen" "$target/test-classes/com/android/tools"

resArgs=()
packages=(com.garrilix.walk com.garrilix.answer com.common.withdraw)
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # aapt v1 reads neither <id name="x"/> nor format= on android: attrs inside declare-styleable
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -exec perl -pi \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g' {} +
  fi
  if [ ! -f "$target/classes/META-INF/aar-$(basename "$dir")" ]; then
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
    done
    mkdir -p "$target/classes/META-INF" && touch "$target/classes/META-INF/aar-$(basename "$dir")"
  fi
  [ -d "$dir/res" ] && resArgs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resArgs[@]}" \
  "${assets[@]}" -I "$frameworkRes" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# aapt's javadoc makes the R files six times larger and their compilation twice as slow
find "$gen" -name R.java -exec perl -0pi -e 's#/\*\*.*?\*/\s*##gs' {} +

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.garrilix.hicd
PROPS
