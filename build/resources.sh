#!/usr/bin/env bash
# Compiles src/main/res and every unpacked AAR's res with aapt2, links them against Debian's
# framework-res.apk into target/hfapp.ap_ and R.java (final ids; ids pinned by build/stable-ids.txt),
# and tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/flat $T/generated-sources/r $T/test-classes/com/android/tools $T/aars $T/classes
# unpack each AAR; its classes (and libs/*.jar) go where javac and surefire see them
unpack() { # aar-file-dir unpack-dir classes-dir
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$2/$(basename "$a" .aar)
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3" -x 'META-INF/*'; fi
    done
  done
}
unpack $T/aar-files $T/aars $T/classes
unpack $T/test-aar-files $T/test-aars $T/test-classes
args=(); extra=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && extra+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f $T/flat/$n.zip ] || aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    args+=(-R $T/flat/$n.zip)
  fi
done
extra+=(com.pelrofen.card.autocapture)
rm -f $T/flat/app.zip
aapt2 compile --dir src/main/res -o $T/flat/app.zip
rm -rf $T/generated-sources/r/*
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --java $T/generated-sources/r \
  --auto-add-overlay --no-version-vectors --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  --stable-ids build/stable-ids.txt $( [ -d src/main/assets ] && echo -A src/main/assets ) "${args[@]}" -R $T/flat/app.zip -o $T/hfapp.ap_
# the committed com/alipay/mobile/cube/R.java keeps its own ids
rm -f $T/generated-sources/r/com/alipay/mobile/cube/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(readlink -f $T)/hfapp.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galdarix.hfapp
android_merged_assets=$PWD/src/main/assets
P
