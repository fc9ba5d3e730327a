#!/usr/bin/env bash
# Called by pom.xml (generate-sources): puts the AARs' classes on the class paths, makes R with
# Debian's aapt from src/main/res and the AARs' res, and writes Robolectric's test_config.properties.
# Usage: tools/android-res.sh <framework-res.apk> <app package>
set -e
framework=$1; app=$2
t=target; gen=$t/generated-sources/r
rm -rf $gen $t/aars $t/test-aars
mkdir -p $gen $t/aars $t/test-aars $t/classes $t/test-classes/com/android/tools
for a in $t/aar-files/*.aar $t/test-aar-files/*.aar; do
  d=$(dirname $a); unzip -qo $a -d ${d%-files}s/$(basename $a .aar)
done
for j in $t/aars/*/classes.jar; do unzip -qo $j -d $t/classes; done
for j in $t/test-aars/*/classes.jar; do unzip -qo $j -d $t/test-classes; done
# constraintlayout re-declares android: attributes with a format, which aapt rejects.
cl=$t/aars/constraintlayout/res/values/values.xml
sed -i -E 's#<attr format="[a-z|]+" name="android:#<attr name="android:#g' $cl
# Newer AARs declare ids as <id name="x"/>, which this aapt reads only as <item type="id" .../>.
sed -i -E 's#<id name="([A-Za-z0-9_]+)"\s*/>#<item type="id" name="\1"/>#g' $t/aars/*/res/values/values.xml
res="-S src/main/res"; pkgs=com.sysavan.medialib:com.netease.nim.uikit:com.example.mylibrary
for d in $t/aars/*/; do
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
aapt package -f -m -J $gen -M src/main/AndroidManifest.xml $res --auto-add-overlay \
  -A src/main/assets --extra-packages $pkgs -I $framework -F $t/app.ap_
# src/main/java holds Manifest.java already.
rm -f $gen/${app//.//}/Manifest.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$t/app.ap_ $app > $t/test-classes/com/android/tools/test_config.properties
