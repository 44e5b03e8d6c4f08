#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): unzips the copied AARs into the class folders
# and links the app's resources with the AARs' ones through aapt, writing R sources and the
# resource apk Robolectric loads. Usage: scripts/aar.sh <build dir>   (run from the repo root)
set -euo pipefail
BD=$1
X=$BD/aar/x                      # unzipped AARs
GEN=$BD/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BD/classes" "$BD/test-classes" "$X"

# 1. unzip each AAR once; its classes.jar and libs/*.jar go into classes/ (test AARs: test-classes/)
for kind in main test; do
  out=$BD/classes; [ $kind = test ] && out=$BD/test-classes
  for aar in "$BD"/aar/$kind/*.aar; do
    d=$X/$(basename "$aar" .aar)
    [ -f "$d/.done" ] && [ -f "$out/.aar-$(basename "$d")" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
    # aapt 10 rejects some newer resource forms: rewrite them
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
    touch "$d/.done" "$out/.aar-$(basename "$d")"
  done
done

# 2. R packages: every AAR package whose R the AAR classes refer to, plus lib.page.core
refs=$(find "$BD/classes" -name '*.class' -not -path "$BD/classes/lib/*" -print0 \
  | xargs -0 grep -ahoE '[a-z0-9_]+(/[a-z0-9_]+)+/R\$[a-z]+' 2>/dev/null | sed 's#/R\$.*##' | sort -u | tr / .) || true
pkgs=lib.page.core
res=()
for d in "$X"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2) || true
  [ -n "$p" ] && grep -qx "$p" <<<"$refs" && pkgs="$pkgs:$p"
  [ -d "$d/res" ] && res+=(-S "$d/res")
done

# 3. one aapt call
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
appres=(); [ -d src/main/res ] && appres=(-S src/main/res)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${appres[@]}" "${res[@]}" "${assets[@]}" -I "$FW" -J "$GEN" --extra-packages "$pkgs" -F "$BD/resources.ap_"
# drop aapt's javadoc comments (a third of the size)
find "$GEN" -name R.java -exec perl -0pi -e 's#/\*\*.*?\*/##gs' {} +
