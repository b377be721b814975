#!/bin/bash
# Called by Maven (generate-sources) with the build directory: unpacks the AARs that
# copy-dependencies put in <build dir>/aars (classes.jar and libs/*.jar into <build dir>/classes;
# the test-only ones from <build dir>/aars-test into <build dir>/test-classes),
# runs aapt over src/main/res and each AAR's res (R into <build dir>/generated-sources/r,
# resources into <build dir>/resources.ap_) and writes Robolectric's test_config.properties.
set -euo pipefail
shopt -s nullglob
ROOT=$(cd "$(dirname "$0")/.." && pwd)
BD=$(mkdir -p "$1" && cd "$1" && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for f in /usr/bin/aapt "$FRAMEWORK"; do
    [ -e "$f" ] || { echo "missing $f: apt-get install -y aapt android-framework-res" >&2; exit 1; }
done
MANIFEST=$ROOT/src/main/AndroidManifest.xml
mkdir -p "$BD/classes" "$BD/generated-sources/r" "$BD/test-classes/com/android/tools"
RES_ARGS=(-S "$ROOT/src/main/res")
PACKAGES=()
unpack() {  # <aar> <classes dir>: sets $dir to the unpacked aar
    dir=$BD/aar-unpacked/$(basename "$1" .aar)
    if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
}
for aar in "$BD"/aars-test/*.aar; do
    unpack "$aar" "$BD/test-classes"
done
for aar in "$BD"/aars/*.aar; do
    unpack "$aar" "$BD/classes"
    if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" "${RES_ARGS[@]}" \
    --extra-packages "$EXTRA" -I "$FRAMEWORK" \
    -J "$BD/generated-sources/r" -F "$BD/resources.ap_"
cat > "$BD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$BD/resources.ap_
android_custom_package=net.fenvetec.harnest.hima_aa
PROPS
