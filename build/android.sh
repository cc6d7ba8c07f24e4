#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes to target/classes) and packages the resources with aapt 1.
# Every resource src/main/res defines is pinned to the id the committed R.java gives it: the
# public.xml doing that is written here from R.java into a copy of res. aapt 1 must give type 1 to
# attr, where R.java has anim, so anim and attr ids are left to aapt: no code reads R.anim, and
# R.attr is read only through R.styleable by ParentFrameLayout, whose angle no layout sets.
set -euo pipefail
t=target; rm -rf $t/aar-x $t/generated-sources/r $t/res; mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=(); pkgs=()
for f in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $t/classes -x "META-INF/*" || true; }
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $t/classes -x "META-INF/*" || true; }; done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt 1 reads the older resource syntax
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

cp -r src/main/res $t/res
rjava=src/main/java/com/dalralia/android/douyina/R.java
# type name -> id, from the committed R
awk '/public static final class [a-z]+ \{/ {ty=$5} /public static int [A-Za-z0-9_]+ = [0-9]+;/ {gsub(";","",$6); print ty, $4, $6}' $rjava > $t/r-ids.txt
{
  # ids first declared in layouts
  grep -rhoE '@\+id/[A-Za-z0-9_]+' $t/res | sed 's#@+id/##' | sort -u | while read -r n; do echo "id $n"; done
  { grep -rhoE '<item [^>]*type="id"[^>]*name="[^"]+"|<item [^>]*name="[^"]+"[^>]*type="id"' $t/res || true; } | sed -E 's/.*name="([^"]+)".*/id \1/'
  # values
  { grep -rhoE '<(string|color|dimen|style|string-array|integer-array|array|integer|bool|attr|declare-styleable) [^>]*name="[^"]+"' $t/res/values* \
    | sed -E 's/<([a-z-]+) [^>]*name="([^"]+)".*/\1 \2/; s/^(string-array|integer-array) /array /; s/^declare-styleable .*//' | grep -v '^$' | grep -v ' android:'; } || true
  # files
  for dir in $t/res/*/; do
    ty=$(basename "$dir" | sed 's/-.*//'); [ "$ty" = values ] && continue
    for f in "$dir"*; do [ -f "$f" ] && echo "$ty $(basename "$f" | sed 's/\..*//')"; done
  done
} | sort -u > $t/r-defined.txt
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk 'NR==FNR {id[$1" "$2]=$3; next} { n=$2; gsub(/\./,"_",n); k=$1" "n; if ((k in id) && $1 != "anim" && $1 != "attr") { if ($1=="id") printf "  <item type=\"id\" name=\"%s\"/>\n", $2; printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, id[k] } }' $t/r-ids.txt $t/r-defined.txt
  echo '</resources>'
} > $t/res/values/public.xml

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -M src/main/AndroidManifest.xml -S $t/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -J $t/generated-sources/r
rm -f $t/generated-sources/r/com/dalralia/android/douyina/R.java
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
