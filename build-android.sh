#!/usr/bin/env bash
# Android build step run by Maven in generate-sources (exec-maven-plugin): Maven puts no AAR on a
# class path, so each AAR that dependency:copy-dependencies left in target/aar is unpacked, its
# classes go to target/classes (test AARs to target/test-classes), and Debian's aapt makes R and
# target/resources.ap_ from src/main/res and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=()
packages=()
for scope in main test; do
    classes=$T/classes
    [ "$scope" = test ] && classes=$T/test-classes
    for aar in "$T/aar/$scope"/*.aar; do
        dir=$T/aar-unpacked/$scope/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        # The dm7 R classes are the committed R.java files.
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        if [ -s "$dir/R.txt" ] && [[ "$package" != me.dm7.* ]]; then
            packages+=("$package")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
