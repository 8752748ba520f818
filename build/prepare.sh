#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run in generate-sources (see pom.xml):
#  1. the classes of the AARs that maven-dependency-plugin copied to target/aar go to target/classes
#     (androidx.test ones, which only Robolectric needs, to target/test-classes);
#  2. Debian's aapt compiles src/main/res and the manifest into R.java and target/resources.ap_;
#  3. Robolectric is told where that .ap_ and the manifest are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
res_args=(); pkgs=()
for aar in $(find $T/aar -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    x=$T/aar-x/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$name  # two AARs are both runtime-1.1.1
    to=$T/classes
    case "$aar" in */androidx/test/*) to=$T/test-classes ;; esac
    if [ ! -d "$x" ]; then
        unzip -q -o "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$to" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }  # 11: a jar with nothing outside META-INF
        done
    fi
    if [ -s "$x/R.txt" ] && [ -d "$x/res" ]; then
        res_args+=(-S "$x/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I $FW -J $T/generated-sources/r -F $T/resources.ap_
# the first commit's own Manifest.java is the one compiled
rm -f $T/generated-sources/r/cn/com/britevel/vicrc/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.com.britevel.vicrc
PROPS
