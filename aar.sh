#!/usr/bin/env bash
# Build step run by Maven in generate-sources (Maven puts no AAR on a class path):
# unpacks each AAR that target/aars-*.txt lists, puts its classes into target/classes (test-only
# AARs into target/test-classes), makes R and target/resources.ap_ with Debian's aapt from
# src/main/res and the libraries' res/, and tells Robolectric where the app's files are.
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
main=$(tr ':' '\n' < $t/aars-main.txt)
res=() pkgs=()
for aar in $(tr ':' '\n' < $t/aars-test.txt); do
    d=${aar%/*/*/*}; d=$t/aar/${d##*/}-${aar##*/}    # artifact names repeat across groups
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    out=$t/test-classes
    if grep -qxF "$aar" <<< "$main"; then
        out=$t/classes
        # androidx 1.0.0 repeats support 28.0.0's resources in formats aapt refuses: R classes only
        [[ -d $d/res && $aar != */androidx/* ]] && res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $out
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.sylaza.app.campus
EOF
