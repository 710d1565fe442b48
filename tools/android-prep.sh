#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied the AARs to target/aar/{main,test}).
#  - AAR classes.jar (+ libs/*.jar) -> target/classes (main AARs) or target/test-classes (test-only AARs)
#  - aapt (v1, Debian) -> R.java for the app package and every AAR package, plus target/resources.ap_
#  - target/test-classes/com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
TARGET=$1 MANIFEST=$2 APP_RES=$3 FRAMEWORK=${4:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "no AndroidManifest.xml at $MANIFEST" >&2; exit 1; }

res_args=() pkgs=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
for scope in main test; do
  dest=$TARGET/classes; [ $scope = test ] && dest=$TARGET/test-classes
  mkdir -p "$dest"
  for f in "$TARGET"/aar/$scope/*.aar; do
    [ -f "$f" ] || continue
    aar=${f%.aar}/
    rm -rf "$aar"; unzip -qo "$f" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
      # aapt v1 does not know the aapt2 shorthand <id name="x"/>
      find "$aar"res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "${aar}res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
    fi
  done
done

gen=$TARGET/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$gen" -F "$TARGET/resources.ap_" ${extra:+--extra-packages "$extra"}

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$APP_RES
android_merged_assets=$TARGET/assets-none
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$pkg
PROPS
echo "android-prep: ${#pkgs[@]} AAR res dirs, R for $pkg + ${extra:-none}"
