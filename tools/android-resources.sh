#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources); see pom.xml.
#  1. copies src/main/java to target/src-main, less the files named in build-excludes.txt
#  2. unzips every AAR dependency and puts its classes into target/classes (test AARs: target/test-classes)
#  3. runs Debian's aapt on src/main/res plus the AARs' res/ -> target/generated-sources/r/**/R.java and
#     target/resources.ap_ (an R class for the app package, the MediaTek demo and every AAR that has resources)
#  4. writes com/android/tools/test_config.properties, which tells Robolectric where that apk and the manifest are
# Needs: bash, unzip, sed, awk, aapt and android-framework-res.
set -euo pipefail
base=$1 out=$2 pkg=$3 framework=$4

ex=$out/aar-exploded
gen=$out/generated-sources/r
# target/classes afresh (Hilt skips a root whose "processed root" sentinel is already on the class path), and no
# stale test classes
rm -rf "$ex" "$gen" "$out/classes" "$out/test-classes" "$out/src-main"
mkdir -p "$ex" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

cp -r "$base/src/main/java" "$out/src-main"
{ grep -v '^[[:space:]]*\(#\|$\)' "$base/build-excludes.txt" || true; } | while read -r path _; do
  rm -rf "${out:?}/src-main/$path"
done

res_args=()
pkgs=()
for scope in main test; do
  classes=$out/classes
  [ "$scope" = test ] && classes=$out/test-classes
  list=$out/aar-$scope.txt
  [ -s "$list" ] || continue
  IFS=: read -r -a aars < "$list" || true   # the file has no final newline
  i=0
  for aar in "${aars[@]}"; do
    i=$((i + 1))
    d=$ex/$scope/$i-$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    # res dirs qualified -v30 and above may name framework attributes newer than the API 29 framework-res.apk
    rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v[4-9][0-9]
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [ "$scope" = main ]; then
      if [ -d "$d/res" ]; then
        res_args+=(-S "$d/res")
        # aapt 1 rejects a reference to an id declared (@+id) further down: declare the library's ids first
        if grep -q '^int id ' "$d/R.txt" 2>/dev/null; then
          mkdir -p "$d/res/values"
          { echo '<resources>'; awk '$1 == "int" && $2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' "$d/R.txt"; echo '</resources>'; } \
            > "$d/res/values/aapt1-ids.xml"
        fi
      fi
      # only libraries with resources (non-empty R.txt) get an R class
      [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done

rm -rf "$out/classes/META-INF/MANIFEST.MF" "$out/classes/module-info.class" "$out/classes/META-INF/versions" \
       "$out/test-classes/META-INF/MANIFEST.MF" "$out/test-classes/module-info.class" "$out/test-classes/META-INF/versions"

# Debian's aapt is aapt 1; resources written for aapt 2 need these text fixes:
#  <id name="x"/>                          -> <item name="x" type="id"/>
#  <attr format=".." name="android:x"/>    -> <attr name="android:x"/>
#  <attr name="android:lStar"/> (API 31)   -> a local attr android_lStar, so R.styleable.*_android_lStar still exists
#  <dimen name="x">30%</dimen>             -> <item name="x" type="dimen" format="fraction">30%</item>
if [ -d "$ex/main" ]; then
  find "$ex/main" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
fi

# aapt 1 has no <macro> either (material): inline each @macro/name and drop the definitions
for values in "$ex"/main/*/res/values/values.xml; do
  grep -q '<macro ' "$values" || continue
  lib=${values%/res/values/values.xml}
  sed -n -E 's#^[[:space:]]*<macro name="([^"]+)">([^<|&]*)</macro>[[:space:]]*$#s|@macro/\1\\b|\2|g#p' "$values" > "$lib/macros.sed"
  sed -i '/<macro /d' "$values"
  find "$lib/res" -name '*.xml' -exec sed -i -f "$lib/macros.sed" {} +
done

# the MediaTek demo's code names its own R class, com.mediatek.mwcdemo.R, over the app's resources
pkgs+=(com.mediatek.mwcdemo)

app_res=()
[ -d "$base/src/main/res" ] && app_res=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | { grep -vx "$pkg" || true; } | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$out/resources.ap_"

# aapt writes a javadoc comment per field; javac is faster without them
find "$gen" -name R.java -exec sed -i '/^[[:space:]]*\/\*\*/,/\*\//d' {} +

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
