#!/usr/bin/env bash
# Build step (run by pom.xml): unpacks each AAR's classes onto the class paths (test-only ones into
# test-aar), makes R from the app's and the libraries' resources with Debian's aapt, and tells
# Robolectric where they are.
# Usage: aapt.sh AAR_DIR R_DIR TARGET_DIR
set -e
aars=$1 rdir=$2 target=$3 root=$PWD
classes=$target/classes tests=$target/test-classes testlibs=$target/test-aar
mkdir -p "$classes" "$testlibs" "$tests/com/android/tools" "$rdir"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=$aars/x/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  to=$classes; case $(basename "$a") in androidx.test*) to=$testlibs;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$to" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ "$to" = "$classes" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zenlano.Smoothfm\n' \
  "$root/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$tests/com/android/tools/test_config.properties"
