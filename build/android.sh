#!/usr/bin/env bash
# Does the part of an Android build that Maven can't: unpacks the AARs that the pom copied to
# target/aar (classes onto the class path, res/ to aapt), takes the two classes the app uses from
# the viewpagerindicator apklib, and runs aapt to make R and the resources.ap_ Robolectric reads.
# Usage (from the pom): build/android.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
target=$PWD/target
rm -rf "$target/aar/unpacked" "$target/generated-sources/r" "$target/generated-sources/viewpagerindicator"
mkdir -p "$target/aar/unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=com.renreria.coredps
add_res() { # <res dir> <package>
    [ -d "$1" ] && [ -n "$(ls -A "$1")" ] || return 0
    res_args+=(-S "$1")
    packages="$packages:$2"
}

for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    # Main AARs go into the app's classes, test-only AARs (androidx.test) into the tests' classes.
    if [ -f "$target/aar/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ "$out" = "$target/classes" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        add_res "$dir/res" "$package"
    fi
done

# viewpagerindicator: PageIndicator and UnderlinePageIndicator, with the library's res
vpi=$target/apklib/viewpagerindicator
rm -rf "$vpi" && unzip -q "$vpi.apklib" -d "$vpi"
mkdir -p "$target/generated-sources/viewpagerindicator/com/viewpagerindicator"
cp "$vpi"/src/com/viewpagerindicator/{PageIndicator,UnderlinePageIndicator}.java \
    "$target/generated-sources/viewpagerindicator/com/viewpagerindicator/"
add_res "$vpi/res" com.viewpagerindicator

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Robolectric reads the app's manifest, resources and assets from here (binary resource mode).
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.renreria.photoed
EOF
