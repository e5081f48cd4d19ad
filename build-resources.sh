#!/usr/bin/env bash
# Run by the pom in generate-sources, after the AARs are copied to target/aars: puts each AAR's
# classes on the class path (main ones in target/classes, test-only ones in target/test-classes),
# builds the database asset from src/main/sql/cma.sql with sqlite3, and links the app's resources
# and assets with the AARs' resources through Debian's aapt into R and target/cmacts.ap_.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=() packages=()
for aar in $t/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/test-classes
  if [ -e $t/aars/main/$name.aar ]; then out=$t/classes; fi
  rm -rf $t/aar/$name && mkdir -p $t/aar && unzip -q "$aar" -d $t/aar/$name
  mkdir -p $out && unzip -qo $t/aar/$name/classes.jar -d $out
  if [ "$out" = $t/classes ] && [ -d $t/aar/$name/res ]; then
    res+=(-S $t/aar/$name/res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml)")
  fi
done
rm -rf $t/generated-sources/r $t/assets && mkdir -p $t/generated-sources/r $t/assets/databases
cp -r src/main/assets/. $t/assets/
sqlite3 $t/assets/databases/cma.db < src/main/sql/cma.sql
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A $t/assets -J $t/generated-sources/r -F $t/cmacts.ap_
