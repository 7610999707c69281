#!/usr/bin/env bash
# Makes the Android parts Maven cannot: puts the AARs' classes on the class path, unpacks the
# apklibs' sources, runs aapt for the R classes and the resource package Robolectric loads.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aars" "$T/apklibs" "$T/generated-sources/r"

res_args=(-S "$B/src/main/res")
packages=()

add_res() { # $1 = unpacked library folder
    if [ -d "$1/res" ] && [ -n "$(ls -A "$1/res")" ]; then
        res_args+=(-S "$1/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1/AndroidManifest.xml" | head -n 1)")
    fi
}

unpack_aar() { # $1 = aar, $2 = where its classes go, $3 = "res" when its resources join the app's
    local dir="$T/aars/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ "${3:-}" = res ]; then add_res "$dir"; fi
}

for aar in "$T"/android-libs/main/*.aar; do unpack_aar "$aar" "$T/classes" res; done
for aar in "$T"/android-libs/test/*.aar; do unpack_aar "$aar" "$T/test-classes"; done

for apklib in "$T"/android-libs/main/*.apklib; do
    dir="$T/apklibs/$(basename "$apklib" .apklib)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$apklib" -d "$dir"
    add_res "$dir"
done
# IcsLinearLayout's private hasDividerBeforeChildAt clashes with the hidden one of LinearLayout.
ics="$T/apklibs/com.viewpagerindicator.library/src/com/viewpagerindicator/IcsLinearLayout.java"
[ -f "$ics" ] && sed -i 's/hasDividerBeforeChildAt/icsHasDividerBeforeChildAt/g' "$ics"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.telnenia.zhyj
PROPS
