#!/bin/sh
# Unpacks the AARs that Maven copied (target/aars), puts their classes on the class path
# and makes R with aapt for the app and for each AAR package that has resources.
set -e
T="$1"; FRAMEWORK="$2"; BASE=$(pwd)
cd "$T/aars"
RES=""; PKGS=""
for aar in all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../$aar")
    if [ -f "main/$name.aar" ]; then dest="$T/classes"; else dest="$T/test-classes"; fi
    if [ -f "$dir/classes.jar" ]; then (cd "$dest" && jar xf "$T/aars/$dir/classes.jar"); fi
    rm -rf "$dest/META-INF"
  fi
  [ -f "main/$name.aar" ] || continue
  if [ -d "$dir/res" ]; then RES="$RES -S $T/aars/$dir/res"; fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS:$pkg"
  fi
done
cd "$BASE"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "${PKGS#:}"
rm -f "$T/generated-sources/r/com/zallerel/douyibao/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.zallerel.douyibao
PROPS
