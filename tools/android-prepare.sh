#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. unzips the classes of every AAR that Maven copied to target/aars (test-only ones to
#     target/test-aars) into target/classes (target/test-classes), so that kotlinc, javac and
#     surefire see them with no class-path tricks;
#  2. makes com.zenvivo.ypd.R (and the R of each AAR's package) with Debian's aapt from
#     src/main/res, src/main/assets, the manifest and the AARs' resources;
#  3. writes the file that tells Robolectric where the manifest and resource table are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/aapt

unpack() { # aar dir, classes dir
  local aar=$1 out=$2 name d
  name=$(basename "$aar" .aar)
  d=$T/aar-res/$name
  [ -f "$d/.done" ] && return 0
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF'; done
  # aapt v1 reads no <id name=".."/> shorthand of newer AARs: write it out in full.
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  touch "$d/.done"
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done

# The resources and packages of the main AARs, for aapt.
res_args=() pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar-res/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $T/generated-sources/aapt -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I $FRAMEWORK -F $T/resources.ap_ ${extra:+--extra-packages "$extra"}

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenvivo.ypd
PROPS
