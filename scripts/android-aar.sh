#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR of the resolved dependency graph into $AAR_DIR/main (compile+runtime scope) and
# $AAR_DIR/test (test scope).  It
#   1. unzips each AAR and extracts its classes.jar (and libs/*.jar) into target/classes or
#      target/test-classes, which are on the compile / test class paths already;
#   2. runs Debian's aapt over the app's res/ and every AAR's res/, generating R.java for the app
#      package and for every library package, and packaging a resource apk;
#   3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

: "${BASEDIR:?}" "${AAR_DIR:?}" "${GEN_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${BUILD_DIR:?}"
APP_PACKAGE="${APP_PACKAGE:-com.bramemex.list}"
MANIFEST="${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}"
APP_RES="${APP_RES:-$BASEDIR/src/main/res}"
APP_ASSETS="${APP_ASSETS:-$BASEDIR/src/main/assets}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
RES_APK="$BUILD_DIR/resources.ap_"
AAPT="${AAPT:-aapt}"
UNZIP="${UNZIP:-unzip}"   # optional: without it, the JDK's jar tool extracts (everything)

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { # archive, destination directory, [entries...]
  local archive="$1" dest="$2"; shift 2
  mkdir -p "$dest"
  if command -v "$UNZIP" >/dev/null; then
    (cd "$dest" && "$UNZIP" -qqo "$archive" "$@" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' || [ $? -eq 11 ])
  else
    (cd "$dest" && jar xf "$archive")   # no unzip: take everything
  fi
}

res_args=()
packages=()
for scope in main test; do
  [ -d "$AAR_DIR/$scope" ] || continue
  dest="$CLASSES_DIR"; [ "$scope" = test ] && dest="$TEST_CLASSES_DIR"
  for aar in "$AAR_DIR/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    lib="${aar%.aar}"
    rm -rf "$lib"
    # an AAR is a zip: classes.jar, AndroidManifest.xml, res/, R.txt, libs/*.jar, ...
    unzip_to "$aar" "$lib" 'classes.jar' 'AndroidManifest.xml' 'R.txt' 'res/*' 'libs/*'
    [ -f "$lib/classes.jar" ] && unzip_to "$lib/classes.jar" "$dest"
    for j in "$lib"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$dest"; done
    # aapt2-only shorthand that aapt 1 rejects ("Found tag id where item is expected")
    if [ -d "$lib/res" ]; then
      { grep -rlZ --include='*.xml' '<id name=' "$lib/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)"
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
      res_args+=(-S "$lib/res")
      [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
    elif [ -n "$pkg" ] && [ -s "$lib/R.txt" ]; then
      packages+=("$pkg")   # no res/ of its own, but its classes use R fields of its dependencies
    fi
  done
done

extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
rm -rf "$GEN_DIR"; mkdir -p "$GEN_DIR"
assets=(); [ -d "$APP_ASSETS" ] && assets=(-A "$APP_ASSETS")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$GEN_DIR" \
  -F "$RES_APK"
{ set +x; } 2>/dev/null

# what the code reads of the build: the flavour ("master" unless the build says -Dflavor=au)
mkdir -p "$GEN_DIR/com/bramemex/list"
cat > "$GEN_DIR/com/bramemex/list/BuildConfig.java" <<JAVA
package com.bramemex.list;

public final class BuildConfig {
    public static final String FLAVOR = "${FLAVOR:-master}";
}
JAVA

mkdir -p "$TEST_CLASSES_DIR/com/android/tools"
cat > "$TEST_CLASSES_DIR/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-aar.sh: $(( ${#res_args[@]} / 2 )) library res dirs, R for $APP_PACKAGE and ${#packages[@]} library packages"
