#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar/{main,test}, puts their classes into
# target/classes or target/test-classes, compiles src/main/res with Debian's aapt into
# target/resources.ap_ and the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
r_package=com.tormetra.android.wiegen.connect
extra_packages=(com.tormetra.android.print)

rm -rf "$t/aar/unpacked" "$t/generated-sources/aapt"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/aar/unpacked"

res_args=()
for scope in main test; do
    dest=$t/classes
    [ "$scope" = test ] && dest=$t/test-classes
    for aar in "$t/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$t/aar/unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ]; then
            # old aapt does not know the aapt2 shorthand <id name="x"/>
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i -E 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            extra_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

# Attributes newer than framework-res.apk (API 29), declared at their real public ids.
ext=$t/aapt-android
mkdir -p "$ext/res/values"
cat > "$ext/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$ext/res/values/public.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
    <attr name="dataExtractionRules" format="reference"/>
    <public type="attr" name="dataExtractionRules" id="0x0101063e"/>
</resources>
EOF
aapt package -f -x -M "$ext/AndroidManifest.xml" -S "$ext/res" -I "$framework" -F "$ext/android-ext.apk" \
    > "$t/aapt.log" 2>&1 || { cat "$t/aapt.log"; exit 1; }

extras=$(IFS=:; echo "${extra_packages[*]}")
# aapt warns about the second "android" package: those warnings are harmless and left out.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -I "$ext/android-ext.apk" -J "$t/generated-sources/aapt" \
    --custom-package "$r_package" --extra-packages "$extras" -F "$t/resources.ap_" > "$t/aapt.log" 2>&1 \
    || { cat "$t/aapt.log"; exit 1; }
grep -v -e 'ResourceType W' -e '#0101063e' -e '#01010647' "$t/aapt.log" || true

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
EOF
