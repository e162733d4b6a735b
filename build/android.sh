#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R and the resource apk with aapt.
# Run by Maven in generate-sources, from the project root; $1 is the framework-res.apk to link against.
set -euo pipefail
framework="$1"
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
for file in "$target"/aars/*.aar "$target"/aars-test/*.aar; do
    rm -rf "${file%.aar}" && unzip -q -o "$file" -d "${file%.aar}"
done
for aar in "$target"/aars/*/; do
    if [ -f "$aar/classes.jar" ]; then unzip -q -o "$aar/classes.jar" -d "$target/classes"; fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aars-test/*/; do
    if [ -f "$aar/classes.jar" ]; then unzip -q -o "$aar/classes.jar" -d "$target/test-classes"; fi
done

# The test and example configs are assets too: the apk only serves Robolectric.
for dir in src/main/assets src/test/assets example/assets; do
    if [ -d "$dir" ]; then res_args+=(-A "$dir"); fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
