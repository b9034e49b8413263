#!/bin/bash
# Runs in generate-sources after the AARs are copied to target/aar-deps/: unzips each to target/aar/<name>/,
# puts their classes into target/classes,
# links src/main/res with every AAR's res through aapt (R classes into target/generated-sources/r, resources into
# target/resources.ap_) and writes the test_config.properties that tells Robolectric where they are.
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd)
T=$B/target
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/r"
res=(); pkgs=com.pelnenix.bearing
for f in "$T"/aar-deps/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar/$n/
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] || continue
        unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]  # 11: no META-INF to leave out
    done
    [ -d "$d"res ] && res+=(-S "$d"res)
    p=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2 || true)
    [ -n "$p" ] && pkgs+=:$p
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$pkgs"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pelnenix.appL8Ge7vJrvd
PROPS
