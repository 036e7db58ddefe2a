#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin <exec>, generate-sources) from the project dir; arg 1: the package of R.
# 1. Unpacks every AAR listed in target/aar-deps.txt (written by dependency:list): its classes.jar (+ libs/*.jar), or the
#    relocated copy in target/jarjar/<artifact>.jar, go into target/classes (test-scoped AARs too), so they sit on Maven's
#    compile and test class paths; the res/ of non-test AARs goes to aapt.
# 2. Runs Debian's aapt (v1, API 29 framework) over src/main/res + every AAR's res: R.java for the app, for the manifest's
#    package (fr.gan.gansante) and for each library package (final ids), and the binary resources apk Robolectric reads.
# 3. Writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
PKG=$1; T=target; FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res); pkgs=()
while IFS=: read -r g a type v scope file; do
  file=${file%% *}; d="$T/aar/$g.$a"; mkdir -p "$d"
  unzip -q -o "$file" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  [ -f "$T/jarjar/$a.jar" ] && cp "$T/jarjar/$a.jar" "$d/classes.jar"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ "$scope" != test ]; then
    # aapt 1 knows no <id name=".."/> shorthand
    [ -d "$d/res" ] && { sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true; res+=(-S "$d/res"); }
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  fi
done < <(grep -E '^ +[^ ]+:aar:' "$T/aar-deps.txt" | sed 's/^ *//')
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
extra=$(printf '%s\n' "$app" "${pkgs[@]}" | sort -u | { grep -vx "$PKG" || true; } | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --custom-package "$PKG" ${extra:+--extra-packages "$extra"}
B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=$PKG
P
echo "android-res: $(grep -c ':aar:' "$T/aar-deps.txt") AARs, R for $PKG:$extra"
