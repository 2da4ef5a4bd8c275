#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes into target/classes, unpacks ViewPagerIndicator's
# apklib, makes the R classes with aapt and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/generated-sources/vpi $t/test-classes/com/android/tools
res=(-S src/main/res)
extra=com.elnoren.fanya.aphone:com.elnoren.core:com.fanzhou.core
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/aar-classes -x 'META-INF/*'
  fi
done
cp -r $t/aar-classes/. $t/classes/
for d in $t/aar/*; do
  if [ -d "$d/res" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    extra=$extra:$pkg
  fi
done
vpi=$(ls $t/aars/*viewpagerindicator*.apklib 2>/dev/null | head -1 || true)
if [ -n "$vpi" ]; then
  if [ ! -d $t/aar/vpi ]; then
    mkdir -p $t/aar/vpi && unzip -q -o "$vpi" -d $t/aar/vpi
    # the app uses CirclePageIndicator alone; IcsLinearLayout no longer compiles against today's LinearLayout
    mkdir -p $t/generated-sources/vpi/com/viewpagerindicator
    cp $t/aar/vpi/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java $t/generated-sources/vpi/com/viewpagerindicator/
  fi
  res+=(-S $t/aar/vpi/res)
  extra=$extra:com.viewpagerindicator
fi
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elnoren.mobile
PROPS
