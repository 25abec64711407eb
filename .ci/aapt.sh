#!/bin/bash
# Unpacks the AARs that Maven lists (classes onto the class path, res/ into aapt) and has
# Debian's aapt make R.java and the compiled resources (target/resources.ap_) that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
app=src/main
out=target/aars
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r
res_args=()
packages=()
n=0
IFS=":" read -ra aars < target/aars.txt || true
for aar in "${aars[@]}"; do
    n=$((n + 1))
    dir="$out/$n"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=':'; echo "${packages[*]}")
assets=()
if [ -d "$app/assets" ]; then
    assets=(-A "$app/assets")
fi
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$app/AndroidManifest.xml" -S "$app/res" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
