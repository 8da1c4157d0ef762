#!/usr/bin/env bash
# Run by Maven at generate-sources with the AARs' paths (":"-separated). Puts each AAR's classes on
# the class path, makes R for the app and each library package with aapt, and the resource package
# that Robolectric reads (with the assets).
set -eu
cd "$(dirname "$0")/../.."
t=$PWD/target
rm -rf "$t/classes" "$t/test-classes" "$t/aar" "$t/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/r"
res=(-S src/main/res)
packages=()
n=0
for aar in ${1//:/ }; do
    n=$((n + 1))
    dir=$t/aar/$n
    unzip -qo "$aar" -d "$dir"
    case "$aar" in */androidx/test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m -J "$t/r" --auto-add-overlay \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.melritec
PROPERTIES
