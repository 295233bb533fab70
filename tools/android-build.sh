#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar (classes onto the
# class path, res/ for aapt), makes R.java and the resource table with aapt, writes Robolectric's test config and
# builds the stand-in native libraries of stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar-res $T/generated-sources/r $T/native
res_args=()
pkgs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/classes
  case "$name" in androidx.test*) dest=$T/test-classes ;; esac
  unzip -qo "$aar" classes.jar -d "$T/aar-res/$name" 2>/dev/null || true
  if [ -f "$T/aar-res/$name/classes.jar" ]; then
    unzip -qo "$T/aar-res/$name/classes.jar" -d "$dest"
  fi
  unzip -qo "$aar" 'libs/*.jar' -d "$T/aar-res/$name" 2>/dev/null || true
  for j in "$T/aar-res/$name"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$dest"; }; done
  case "$name" in androidx.test*) continue ;; esac
  unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$T/aar-res/$name" 2>/dev/null || true
  if [ -d "$T/aar-res/$name/res" ] && [ -n "$(ls -A "$T/aar-res/$name/res")" ]; then
    res_args+=(-S "$T/aar-res/$name/res")
    p=$(grep -o 'package="[^"]*"' "$T/aar-res/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:+${pkgs[*]}:}com.weltetia.sdk.jdreader.common:com.weltetia.sdk.jdreader.jebreader:com.weltetia.app.reader.commonbusiness")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.weltetia.app.reader
P
# stand-in native libraries (stubs/native/*.c), one shared library each, for this machine
if ls stubs/native/*.c >/dev/null 2>&1; then
  jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  for c in stubs/native/*.c; do
    lib=$(basename "$c" .c)
    [ "$T/native/lib$lib.so" -nt "$c" ] || gcc -shared -fPIC -O1 -I"$jh/include" -I"$jh/include/linux" -o "$T/native/lib$lib.so" "$c"
  done
fi
