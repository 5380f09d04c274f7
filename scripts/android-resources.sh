#!/usr/bin/env bash
# Build step (exec-maven-plugin, generate-sources): unpacks the AARs that Maven resolved
# (target/aars-*.txt, written by maven-dependency-plugin) and runs aapt once.
# - each AAR's classes.jar and libs/*.jar go to target/classes (test-only AARs to target/test-classes);
# - its res/ is rewritten where aapt 1 rejects newer forms, and joins the app's res/ in one aapt run;
# - R classes of the app, of every library with resources, and of the library packages whose R the
#   code names (their ids are the merged ones, as in an Android build) go to target/generated-sources/r;
# - the resource package (with src/main/assets) goes to target/resources.ap_, and Robolectric's test_config.properties
#   (com/android/tools/) to target/test-classes.
set -euo pipefail
pkg=$1
base=$(pwd)
t=$base/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/r-symbols"
main=$(tr ':' '\n' < "$t/aars-main.txt")
all=$(tr ':' '\n' < "$t/aars-test.txt")
res_args=()
pkgs=()
for aar in $all; do
  d=$t/aar/$(basename "$aar" .aar)
  dest=$t/classes
  grep -qxF "$aar" <<<"$main" || dest=$t/test-classes
  mark=$dest/.unpacked-$(basename "$aar" .aar)
  if [ ! -f "$mark" ]; then
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e '
        s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr\b[^>]*>}{ my $a = $&; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; $a }ge;' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    fi
    touch "$mark"
  fi
  if [ "$dest" = "$t/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
pkgs+=(butterknife com.facebook.stetho com.mopub.mobileads.base com.mopub.mobileads.facebookaudiencenetwork com.mopub.mobileads.verizon)
extra=()
[ ${#pkgs[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$base/src/main/assets" -S "$base/src/main/res" "${res_args[@]}" "${extra[@]}" \
  --output-text-symbols "$t/r-symbols" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS
