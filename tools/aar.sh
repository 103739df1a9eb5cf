#!/bin/sh
# Maven puts no .aar on a classpath: this unpacks the AAR libraries that the dependency plugin
# copied to target/aar, puts their classes beside the app's (tests' AARs beside the tests'),
# makes R for the app and each library with Debian's aapt, and tells Robolectric where it is.
# Arguments: the project folder, framework-res.apk.
set -e
base=$1
target=$base/target
gen=$target/generated-sources/r
rm -rf "$target/aar/x"
mkdir -p "$target/aar/x" "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res=""
packages=""
for kind in main test; do
    out=$target/classes
    [ $kind = test ] && out=$target/test-classes
    for aar in "$target/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        if [ $kind = main ]; then
            [ -d "$dir/res" ] && res="$res -S $dir/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$2" \
    -S "$base/src/main/res" $res --extra-packages "${packages#:}" -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.selridor.joss
END
