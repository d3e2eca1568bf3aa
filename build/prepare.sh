#!/usr/bin/env bash
# Build step (run by maven-antrun-plugin in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path,
# generates R (app and every AAR package with resources) with Debian's aapt, Location.java
# with Debian's aidl, and Robolectric's test_config.properties.
set -euo pipefail
base=$1; t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/generated-sources/aidl"
res=(-S "$base/src/main/res"); pkgs=()
for aar in "$t"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
aidl --lang=java -I"$base/src/main/aidl" -o "$t/generated-sources/aidl" \
  "$base/src/main/aidl/com/cylario/ytxhy/Location.aidl"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.cylario.ytxhy
P
