#!/usr/bin/env bash
# Android resource step for a Maven-only build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has
# copied every AAR to target/aars/main/*.aar and target/aars/test/*.aar (test: test-only AARs).
#  1. copies each AAR's classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes)
#  2. runs Debian's aapt (aapt 1) over src/main/res + every AAR's res/, linked against
#     framework-res.apk: R.java for the app -> target/generated-sources/r, the binary resource
#     apk -> target/app-resources.apk; then an R.java for every AAR package from its R.txt
#  3. writes target/test-classes/com/android/tools/test_config.properties so that Robolectric
#     finds the manifest and the resource apk (what Android's Gradle plugin would write)
# Usage: aapt.sh <project.basedir> <project.build.directory> <framework-res.apk> <java.home>
set -euo pipefail
BASE=$1; OUT=$2; FRAMEWORK=$3; JHOME=${4:-}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # extract <jar> <dest dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JHOME:+$JHOME/bin/}jar" xf "$1"); fi
}

# --- 1. unpack each AAR, its classes onto the class path ------------------------
copy_classes() { # copy_classes <aars dir> <classes dir>
  local dir=$1 dest=$2 f aar j
  mkdir -p "$dest"
  [ -d "$dir" ] || return 0
  for f in "$dir"/*.aar; do
    [ -f "$f" ] || continue
    aar=${f%.aar}
    rm -rf "$aar"; mkdir -p "$aar"; extract "$f" "$aar"
    # Rewrites, in the unpacked copy, of what aapt2 (which built these AARs) takes and aapt 1 does not;
    # each means the same to both:
    #  - <id name="x"/> -> <item type="id" name="x"/>   (lifecycle >= 2.3, savedstate >= 1.1, activity >= 1.5)
    #  - <attr format="f" name="android:x"/> in a declare-styleable -> <attr name="android:x"/>: the
    #    framework defines the format (constraintlayout 2.0, which material >= 1.3 brings)
    #  - @id/x -> @+id/x in layouts: aapt 1 takes no reference to an id defined further down (material 1.4)
    if [ -d "$aar/res" ]; then
      find "$aar/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id[[:space:]]+name="([^"]*)"[[:space:]]*(/>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$aar/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  for aar in "$dir"/*/; do
    for j in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$dest"
    done
  done
  return 0
}
copy_classes "$OUT/aars/main" "$OUT/classes"
copy_classes "$OUT/aars/test" "$OUT/test-classes"

# --- 2. aapt ------------------------------------------------------------------
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(); ASSET_ARGS=()   # the app's own first: the first -S wins a clash
[ -d "$BASE/src/main/res" ] && RES_ARGS+=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
for aar in "$OUT"/aars/main/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && RES_ARGS+=(-S "${aar%/}/res")
  [ -d "$aar/assets" ] && [ -n "$(ls -A "$aar/assets")" ] && ASSET_ARGS+=(-A "${aar%/}/assets")
done

GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/r-missing.txt"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" --output-text-symbols "$OUT" \
  -F "$OUT/app-resources.apk"

# An R class for each AAR package, as Android's Gradle plugin makes it: the symbols of that AAR's
# R.txt (its own and its dependencies' resources) with the ids aapt gave them in $OUT/R.txt.
# (aapt's --extra-packages would do it too, but copies every symbol into every package: ~1.5 MB
# of source per package.)
gen_r() { # gen_r <package> <the AAR's R.txt>
  local dir=$GEN/${1//.//}
  mkdir -p "$dir"
  awk -v pkg="$1" -v lib="$2" '
    NR == FNR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; kind[k] = $1; next }
    { k = $2 " " $3
      if (!(k in val)) { missing++; next }
      if (!($2 in seen)) { seen[$2] = 1; types[++n] = $2 }
      body[$2] = body[$2] "    public static final " kind[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}"
          if (missing) printf "%s: %d symbols not linked (of other versions of its dependencies), left out\n", lib, missing > "/dev/stderr" }
  ' "$OUT/R.txt" "$2" > "$dir/R.java" 2>>"$OUT/r-missing.txt"
}
declare -A DONE=(["$APP_PKG"]=1)
for aar in "$OUT"/aars/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && [ -s "$aar/R.txt" ] && [ -z "${DONE[$pkg]:-}" ] || continue
  DONE[$pkg]=1
  gen_r "$pkg" "${aar%/}/R.txt"
done

# --- 3. tell Robolectric where the manifest and the resources are -------------
CFG=$OUT/test-classes/com/android/tools
mkdir -p "$CFG"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$OUT/app-resources.apk"
  echo "android_custom_package=$APP_PKG"
} > "$CFG/test_config.properties"
