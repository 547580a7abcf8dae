#!/usr/bin/env bash
# Android resources and AARs for a plain-Maven build; run by Maven in generate-sources, after
# dependency:copy-dependencies has put every AAR dependency in <build dir>/aars/.
#   usage: android-res.sh [SRC_MAIN=src/main] [BUILD_DIR=target]
# 1. unpacks each AAR into <build dir>/aar/<name>/, and its classes.jar and libs/*.jar into
#    <build dir>/classes (Maven puts no AAR on a class path; target/classes is on all of them)
# 2. links SRC_MAIN/res with every AAR's res/ using Debian's aapt (v1) -> <build dir>/resources.ap_,
#    and writes R.java for the app and for each AAR package that has resources
#    into <build dir>/generated-sources/r
# 3. writes <build dir>/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
shopt -s nullglob
MAIN=$(realpath "${1:-src/main}")
T=$(realpath -m "${2:-target}")
RES=$MAIN/res
MANIFEST=$MAIN/AndroidManifest.xml     # aapt v1 insists on this file name
ASSETS=$MAIN/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
# unzip is far faster than one JVM per `jar xf` (8 s against 1 s for 32 AARs); jar is the fallback
if command -v unzip >/dev/null; then x() { unzip -q -o "$1" -d "$2"; }; else x() { (cd "$2" && jar xf "$1"); }; fi

rm -rf "$T/aar" "$T/aapt-ids" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aapt-ids/values" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=(-S "$RES")                   # the first -S wins; the AARs' res dirs are overlays
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
pkgs=()
for f in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d"
  x "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then x "$j" "$T/classes"; fi; done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects two aapt2-era forms in AAR values: the short <id name="x"/> (lifecycle 2.3,
    # savedstate 1.1), and a format on an android: attr in a styleable (constraintlayout 2.x:
    # 'Attribute "android:alpha" has already been defined'): rewrite both
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  # the AAR's classes look up their own R class if it has resources (non-empty R.txt, or no R.txt)
  if [ -s "$d/R.txt" ] || [ ! -e "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

# aapt v1 wants @+id/x at the first use of an id (aapt2 does not): declare every @+id found in
# any res dir up front, so that forward references such as layout_below="@id/x" link
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for s in "${res_args[@]}"; do
    if [ "$s" != -S ]; then grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$s" --include='*.xml' || true; fi
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/aapt-ids/values/ids.xml"
res_args+=(-S "$T/aapt-ids")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)
PROPS
