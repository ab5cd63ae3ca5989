#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aar/<groupId>.<artifactId>-<version>.aar.
#  1. unzips each AAR and its classes.jar (and libs/*.jar) into target/classes, so javac and surefire see them;
#  2. runs Debian's aapt (v1) over src/main/res + every AAR's res, generating R.java for the app
#     package and (via --extra-packages) for every library package, plus target/resources.ap_;
#  3. copies a Debian font to the app's assets/appDefault.ttf;
#  4. writes com/android/tools/test_config.properties for Robolectric's binary resources.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
APP_PACKAGE=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  manifest=$d/AndroidManifest.xml
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    # aapt v1 refuses a format on a framework attr inside <declare-styleable> (constraintlayout 2.0.x
    # has <attr format="float" name="android:alpha"/>): "Attribute android:alpha has already been defined"
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
  fi
  # an R class is needed only for libraries that reference resources (non-empty R.txt)
  if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
# the app's font asset (assets/appDefault.ttf) is a copy of a font Debian ships
FONT=${APP_FONT:-/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf}
[ -f "$FONT" ] || { echo "$FONT missing: apt-get install -y fonts-dejavu-core" >&2; exit 1; }
mkdir -p "$T/assets" && cp "$FONT" "$T/assets/appDefault.ttf"
assets=(-A "$T/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

abs=$(cd "$T" && pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/$MANIFEST
android_resource_apk=$abs/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
