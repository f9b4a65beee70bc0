#!/usr/bin/env bash
# Build step run by Maven (pom.xml, generate-sources): Maven puts no AAR on a class path, so
# this unpacks each AAR that Maven copied to target/aar (and target/aar-test), puts the app's
# AARs' classes.jar (and libs/*.jar) into target/classes, then runs Debian's aapt once over the
# app's res/ and every AAR's res/. aapt writes the R classes (the app's and one per AAR
# package) and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
for aar in target/aar/*.aar target/aar-test/*.aar; do
    rm -rf "${aar%.aar}"
    unzip -qo "$aar" -d "${aar%.aar}"
done
mkdir -p target/classes target/generated-sources/r
res_args=(-S src/main/res)
packages=()
for dir in target/aar/*/; do
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d target/classes
        fi
    done
    if [ -d "$dir"res ]; then
        res_args+=(-S "$dir"res)
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r \
    -F target/resources.ap_
