#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, merges their classes for the class paths, runs aapt over the
# app's res/ (R.java and the resource apk) and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/aar-classes" "$t/generated-sources/aapt" "$t/aapt" "$t/robolectric-config"
mkdir -p "$t/aar-classes/main" "$t/aar-classes/test" "$t/generated-sources/aapt" "$t/aapt" \
  "$t/robolectric-config/com/android/tools"

extract() { # archive dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

res_args=()
packages=()
for scope in main test; do
  [ -d "$t/aars/$scope" ] || continue
  while IFS= read -r aar; do
    rel=${aar#"$t/aars/$scope/"}
    [ "$scope" = test ] && [ -f "$t/aars/main/$rel" ] && continue
    dir=$t/aar/$scope/${rel%.aar}
    extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$t/aar-classes/$scope"
    done
    if [ "$scope" = main ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    fi
  done < <(find "$t/aars/$scope" -name '*.aar' | sort)
done
rm -rf "$t/aar-classes/main/META-INF" "$t/aar-classes/test/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/aapt" -F "$t/aapt/resources.ap_"

cat > "$t/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=cn.com.selvedex.app
PROPS
