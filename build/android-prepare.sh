#!/usr/bin/env bash
# Android build steps Maven has no plugin for here (run by exec-maven-plugin in generate-sources):
# unpacks the AAR dependencies (classes into target/classes, test-only ones into target/test-classes),
# patches library resources that Debian's aapt 1 cannot read, runs aapt to make R.java and the resource
# apk, writes BuildConfig.java and Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T="$ROOT/target"
MANIFEST="$ROOT/src/main/AndroidManifest.xml"
GEN="$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$GEN"

unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar)
  local dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' >/dev/null
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' >/dev/null; done
    patch_res "$dir/res"
  fi
}

patch_res() { # resources aapt 1 rejects
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -maxdepth 1 -type d -regex '.*-v\(2[6-9]\|3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[^/>]*format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  find "$res" -name '*.xml' -exec sed -i -E 's#android:lStar="[^"]*"##g' {} +
}

for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done

# aapt: the app's res first, then every main AAR's res, one R.java per package
args=(-S "$ROOT/src/main/res")
pkgs=()
for a in "$T"/aars/main/*.aar; do
  dir="$T/aar/$(basename "$a" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" "${args[@]}" \
  --extra-packages "$extra" -J "$GEN" -F "$T/resources.ap_"

# BuildConfig as the Android build generates it
version=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
code=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$GEN/com/valreza/attendence"
cat > "$GEN/com/valreza/attendence/BuildConfig.java" <<EOF
/** Automatically generated file. DO NOT MODIFY */
package com.valreza.attendence;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.valreza.attendence";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${code:-1};
  public static final String VERSION_NAME = "$version";
}
EOF

# Robolectric reads the app's manifest and resources from here
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=com.valreza.attendence
EOF
